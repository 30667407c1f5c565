/*
 * Holds a paged list of videos, and each video can decide through canWatch whether the current
 * user may play it. canWatch reads the signed-in user from MyApp, then the video's free flag, then
 * its price. The price is parsed once into a cached BigDecimal.
 */
package com.prilenia.banggua.bean;

import com.prilenia.banggua.MyApp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class VideoBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public VideoData data;
    public String msg;

    public class VideoData implements Serializable {
        public List<VideoItem> list;
        public int total;
    }

    public class VideoItem implements Serializable {
        public String price; //付费价格, 0元时不用付费
        public String head_img;//封面
        public String id;
        public String video_id;
        public int play_num;//播放数量
        public int is_collect;//是否收藏
        public String video_url;//视频地址
        public String video_time;//时长
        public String title;//标题
        public int comment_num;//  评论数量
        public int is_free; //是否免费 1是

        /**
         * Filled on the first canWatch call that gets past the account and free checks, and
         * serialized along with the item; later changes to price are not seen.
         */
        private BigDecimal priceNum;

        /**
         * 是否可观看
         */
        public boolean canWatch() {
            UserBean userBean = MyApp.getInstance().getUserInfo();
            if (userBean.account_channel == 0) {
                return true;
            }
            if (is_free == 1) {
                return true;
            }
            try {
                if (priceNum == null) {
                    priceNum = new BigDecimal(price);
                }
                // Zero or negative counts as free: "0.00" compares equal to ZERO and returns true,
                // while "9.90" falls through to false.
                if (priceNum.compareTo(BigDecimal.ZERO) <= 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
