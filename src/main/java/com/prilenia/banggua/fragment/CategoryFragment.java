/*
 * Leads the user through a chain of tag choices (brand, machine kind, model, question type, then
 * tag) inside one TagFlowLayout, and passes the picks to CategoryListActivity. Setup starts three
 * independent requests: the category tree, the question types and the error codes. Their results
 * reach the main thread in any order. Each stage method puts a new adapter and click listener on
 * the same layout, so only the current stage responds. Each click stores an id in a field and
 * opens the next stage. The search button stays inactive until the chain ends, and refresh clears
 * every pick and starts again at the brand stage.
 */
package com.prilenia.banggua.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.CategoryListActivity;
import com.prilenia.banggua.bean.TreeCategoryBean;
import com.prilenia.banggua.bean.TreeCategoryBean.TreeCategoryItem;
import com.prilenia.banggua.customview.AutoButtonView;
import com.prilenia.banggua.customview.MToolbar;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.MyUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述: 问题分类
 */

public class CategoryFragment extends BaseFragment {


    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.toolbar)
    MToolbar toolbar;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.ll_3)
    LinearLayout ll3;
    @BindView(R.id.ll_4)
    LinearLayout ll4;
    @BindView(R.id.tv_choice)
    TextView tvChoice;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.fll)
    TagFlowLayout fll;
    @BindView(R.id.btn_refresh)
    AutoButtonView btnRefresh;
    @BindView(R.id.btn)
    AutoButtonView btn;

    /**
     * These hold the id picked at each level. "0" is also the id given to every synthesized "all"
     * entry, so a level never reached and a level set to "all" send the same value.
     */
    private String level1 = "0";
    private String level2 = "0";
    private String level3 = "0";
    private String questionType = "0";
    /**
     * Both start as null and refresh sets them to "". The tag stage also sets tags, so before any
     * refresh the extras can carry null.
     */
    private String errorCode;
    private String tags;
    /**
     * categoryList holds the tree response, and its items with pid 0 become the brand choices.
     * question holds the question types, and errorCodeList the error codes; each has a synthesized
     * "all" entry at index 0.
     */
    private List<TreeCategoryBean.TreeCategoryItem> categoryList;
    private List<TreeCategoryBean.TreeCategoryItem> question;
    private List<TreeCategoryBean.TreeCategoryItem> errorCodeList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating, binding and the three requests happen only while mView is null. A view that
        // already exists is returned as it is.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_allcategory,null);
            ButterKnife.bind(this, mView);
            initToolbar();
            setTitle("分类");
            initView();
        }
        return mView;
    }

    private void initView() {
        int statusBarHeight = MyUtils.getStatusBarHeight(act);
        // From KitKat on, rl is pushed down by the height of the status bar. The cast requires
        // rl's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
            lp.topMargin = statusBarHeight;
            rl.setLayoutParams(lp);
        }
        // The search button stays inactive until a stage ends the chain.
        btn.setClickable(false);
        // Nothing orders these requests, so brand tags can appear before the question list has
        // arrived.
        loadQuestion();
        loadErrorCode();
        loadData();
    }

    /**
     * 加载顶层数据
     */
    private void loadData() {
        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // callbacks can change views directly.
        DataRetrofit.getService().getCategoryTree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TreeCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TreeCategoryBean bean) {
                        // Only code 200 is used; other codes and errors leave the list as it was
                        // and the tag area empty, until the refresh button asks again.
                        if (bean.code == 200) {
                            categoryList = bean.data;
                            if (categoryList != null && categoryList.size() > 0) {
                                get1Data();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the host's handleError. categoryList then stays null, which
                        // makes refresh send the request again.
                        act.handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 读取问题分类
     */
    private void loadQuestion() {
        DataRetrofit.getService().getQuestion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TreeCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TreeCategoryBean bean) {
                        if (bean.code == 200) {
                            // question points at bean.data itself, so the insert below changes the
                            // response list.
                            question = bean.data;
                            // The synthesized head has id "0" and carries the tags of every type.
                            // Because of that, picking "all" still opens the tag stage whenever
                            // any type has tags.
                            TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
                            item.id = "0";
                            item.name = "全部";
                            item.error_code = "0";

                            List<String> allTags = new ArrayList<>();

                            // Example: types tagged [a, b] and [b, c] give the head [a, b, b, c].
                            // Duplicates are kept, and the order follows the response.
                            for (TreeCategoryItem tItem : bean.data){
                                if (tItem.tags != null) {
                                    allTags.addAll(Arrays.asList(tItem.tags));
                                }
                            }

                            item.tags = allTags.toArray(new String[allTags.size()]);
                            // The insert comes after the loop, because adding to bean.data while
                            // iterating over it would throw ConcurrentModificationException.
                            question.add(0,item);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        act.handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 故障代码分类
     */
    private void loadErrorCode() {
        DataRetrofit.getService().getErrorCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TreeCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TreeCategoryBean bean) {
                        if (bean.code == 200) {
                            // This follows the question-list pattern, except that the head's
                            // error_code is "全部" instead of "0" and no tags are merged.
                            errorCodeList = bean.data;
                            TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
                            item.id = "0";
                            item.name = "全部";
                            item.error_code = "全部";
                            errorCodeList.add(0, item);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        act.handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick({R.id.btn_refresh, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                refresh();
                break;
            case R.id.btn:
                // Each extra is the current pick. Any level left at "all" or never reached is sent
                // as "0".
                Intent i = new Intent(act, CategoryListActivity.class);
                i.putExtra("level1",level1);
                i.putExtra("level2",level2);
                i.putExtra("level3",level3);
                i.putExtra("questionType",questionType);
                i.putExtra("errorCode",errorCode);
                i.putExtra("tags",tags);
                startActivity(i);
                break;
        }
    }

    /**
     * Returns the screen to its opening state: the tip shows, every breadcrumb row hides, and the
     * button turns grey and inactive. All picks are reset before the brand stage is built again.
     */
    private void refresh(){
        tvTip.setVisibility(View.VISIBLE);
        llTip.setVisibility(View.VISIBLE);
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        btn.setBackgroundResource(R.color.gray);
        btn.setClickable(false);
        level1 = "0";
        level2 = "0";
        level3 = "0";
        questionType = "0";
        errorCode = "";
        tags = "";
        // A tree that never came is asked for again.
        if (categoryList == null) {
            loadData();
        } else {
            get1Data();
        }
    }

    /**
     * 获得品牌
     */
    private void get1Data() {
        // Index 0 is always the synthesized "all brands" entry, so tag positions line up with
        // tempList. Picking position 0 keeps level1 at "0".
        tvChoice.setText("请选择品牌：");
        final List<TreeCategoryItem> tempList = new ArrayList<>();
        TreeCategoryItem all = new TreeCategoryBean().new TreeCategoryItem();
        all.id = "0";
        all.name = "全部品牌";
        tempList.add(all);
        // Only items with pid 0 become brand tags. Deeper levels are reached only through each
        // brand's children list.
        for (TreeCategoryItem item : categoryList) {
            if (item.pid == 0) {
                tempList.add(item);
            }
        }
        // Each stage replaces both the adapter and the listener on the shared fll, so the listener
        // of an earlier stage never fires again.
        fll.setAdapter(new TagAdapter<TreeCategoryItem>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryItem item) {
                TextView tv = (TextView) LayoutInflater.from(act).inflate(R.layout.item_allcategory, fll, false);
                tv.setText(item.name);
                return tv;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The first brand pick hides the tip and shows the breadcrumb row for level 1.
                tvTip.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                tv1.setText(tempList.get(position).name);
                level1 = tempList.get(position).id;
                // Picking position 0, or a brand with no children, jumps straight to the question
                // stage. level2 and level3 then keep their reset values of "0".
                if (position == 0) {
                    //不限
                    get4Data();
                } else if (tempList.get(position).children != null && tempList.get(position).children.size() > 0) {
                    //有子集
                    get2Data(tempList.get(position).children);
                } else {
                    //无子集
                    get4Data();
                }

                return false;
            }
        });
    }

    /**
     * 获得机种
     */
    private void get2Data(final List<TreeCategoryItem> list) {
        // Builds the second level from the chosen brand's children, with an "all" entry in front.
        // The children are copied into tempList, so the tree's own list is not changed.
        final List<TreeCategoryItem> tempList = new ArrayList<>();
        TreeCategoryItem all = new TreeCategoryBean().new TreeCategoryItem();
        all.id = "0";
        all.name = "全部机种";
        tempList.add(all);
        tempList.addAll(list);
        tvChoice.setText("请选择机种：");
        fll.setAdapter(new TagAdapter<TreeCategoryItem>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryItem item) {
                TextView tv = (TextView) LayoutInflater.from(act).inflate(R.layout.item_allcategory, fll, false);
                tv.setText(item.name);
                return tv;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only level2 and its row change here; level1 keeps the brand already picked.
                ll2.setVisibility(View.VISIBLE);
                tv2.setText(tempList.get(position).name);
                level2 = tempList.get(position).id;
                // This branches like the brand stage, one level down: a pick with children opens
                // get3Data.
                if (position == 0) {
                    //不限
                    get4Data();
                } else if (tempList.get(position).children != null && tempList.get(position).children.size() > 0) {
                    //有子集
                    get3Data(tempList.get(position).children);
                } else {
                    //无子集
                    get4Data();
                }
                return false;
            }
        });
    }

    /**
     * 获得机型
     */
    private void get3Data(final List<TreeCategoryItem> list) {
        // This is the last tree level. Its children are not checked, so every pick here, "all"
        // included, goes on to the question stage.
        final List<TreeCategoryItem> tempList = new ArrayList<>();
        TreeCategoryItem all = new TreeCategoryBean().new TreeCategoryItem();
        all.id = "0";
        all.name = "全部机型";
        tempList.add(all);
        tempList.addAll(list);
        tvChoice.setText("请选择机型：");
        fll.setAdapter(new TagAdapter<TreeCategoryItem>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryItem item) {
                TextView tv = (TextView) LayoutInflater.from(act).inflate(R.layout.item_allcategory, fll, false);
                tv.setText(item.name);
                return tv;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ll3.setVisibility(View.VISIBLE);
                tv3.setText(tempList.get(position).name);
                level3 = tempList.get(position).id;
                get4Data();
                return false;
            }
        });
    }

    /**
     * 获得问题
     */
    private void get4Data() {
        tvChoice.setText("请选择问题分类：");
        // Shows the shared question list directly, so positions index into question, and position
        // 0 is the merged "all" type built in loadQuestion.
        fll.setAdapter(new TagAdapter<TreeCategoryItem>(question) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryItem item) {
                TextView tv = (TextView) LayoutInflater.from(act).inflate(R.layout.item_allcategory, fll, false);
                tv.setText(item.name);
                return tv;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                questionType = question.get(position).id;
                // A type with tags keeps the button inactive and opens the tag stage. A type
                // without tags ends the chain and turns the button on.
                if (question.get(position).tags != null && question.get(position).tags.length > 0){
                    btn.setBackgroundResource(R.color.gray);
                    btn.setClickable(false);
                    ll4.setVisibility(View.VISIBLE);
                    tv4.setText(question.get(position).name);
                    get5Data(question.get(position).tags);
                }else {
                    btn.setClickable(true);
                    btn.setBackgroundResource(R.color.blue);
                }
                return false;
            }
        });
    }

    private void get5Data(String[] tagArray) {
        // The array is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the add below would throw UnsupportedOperationException.
        final List<String> tagList = new ArrayList<>(Arrays.asList(tagArray));
        tagList.add(0,"全部");
        tvChoice.setText("请选择标签：");
        fll.setAdapter(new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView tv = (TextView) LayoutInflater.from(act).inflate(R.layout.item_allcategory, fll, false);
                tv.setText(item);
                return tv;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The leading "全部" entry stores an empty tags value; any other position stores the
                // text of the tag.
                if (position == 0){
                    tags = "";
                }else {
                    tags = tagList.get(position);
                }
                // Any tag pick ends the chain. The stage stays on screen, so a later click just
                // replaces tags.
                btn.setClickable(true);
                btn.setBackgroundResource(R.color.blue);
                return false;
            }
        });
    }
}
