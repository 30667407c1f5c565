/*
 * Drives a step-by-step picker that refills one TagFlowLayout with brand, family, model,
 * question-type and tag choices in turn, then hands the chosen ids to CategoryListActivity. On
 * creation, three requests run in parallel for the question types, the error codes and the
 * category tree, and each result is stored in a field on the main thread. The tree's arrival shows
 * the first step. Each step's click listener records the pick in a level field, shows that step's
 * breadcrumb row and builds the next step. It skips ahead to question types when an "all" entry is
 * chosen or the item has no children. Picking a question type fetches its tags through loadTag,
 * and the launch button is turned on only once a tag is picked or the type has none.
 */
package com.prilenia.banggua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.TagBean;
import com.prilenia.banggua.bean.TreeCategoryBean;
import com.prilenia.banggua.customview.AutoButtonView;
import com.prilenia.banggua.customview.MToolbar;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllCategoryActivity1 extends BaseActivity {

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
     * Flat list of category nodes from the tree request; get1Data takes the entries with pid 0 as
     * brands, while deeper steps use each entry's own children list. It stays null until a 200
     * response arrives, and refresh checks that to decide whether to ask again.
     */
    private List<TreeCategoryBean.TreeCategoryItem> categoryList;
    /**
     * Question types with an added first entry of id "0"; positions in the flow layout map
     * straight onto this list, so loadTag and its callback index it with the tapped position.
     */
    private List<TreeCategoryBean.TreeCategoryItem> question;
    /**
     * Error codes with an "all" entry put first, filled by loadErrorCode.
     */
    private List<TreeCategoryBean.TreeCategoryItem> errorCodeList;

    /**
     * Ids chosen at each step; every "all" entry has id "0", so a step set to all, or one never
     * reached, is sent as "0".
     */
    private String level1 = "0",level2 = "0",level3 = "0",questionType = "0";
    /**
     * Both start out null, and refresh sets them to empty strings; get5Data sets tags to the
     * picked text, or to an empty string when the first entry is picked.
     */
    private String errorCode,tags;
    /**
     * Collects every request subscription so onDestroy can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcategory1);
        setTitle("全部分类");
        // Binding has to follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels requests still in flight, so their callbacks stop running against a
        // destroyed activity.
        disposables.dispose();
    }

    private void init() {
        // The launch button stays off until a tag is picked or the chosen question type turns out
        // to have no tags.
        btn.setClickable(false);
        // The three requests run at the same time on the io scheduler and may finish in any order;
        // only the tree's arrival draws the picker.
        loadQuestion();
        loadErrorCode();
        loadData();
    }

    private void loadData() {
        DataRetrofit.getService().getCategoryTree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TreeCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TreeCategoryBean bean) {
                        // A response other than 200 leaves categoryList as it was, so after a
                        // failed first load refresh requests the tree again.
                        if (bean.code == 200){
                            categoryList = bean.data;
                            // An empty tree is stored but draws nothing.
                            if (categoryList != null && categoryList.size() > 0){
                                get1Data();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadQuestion() {
        DataRetrofit.getService().getQuestion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TreeCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TreeCategoryBean bean) {
                        if (bean.code == 200){
                            question = bean.data;
                            // TreeCategoryItem is an inner class, so an enclosing TreeCategoryBean
                            // instance is needed to create one.
                            TreeCategoryBean.TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
                            item.id = "0";
                            item.name = "全部";
                            item.error_code = "0";

                            List<String> list = new ArrayList<>();
                            // The "all" entry's tags join every type's tags in list order, keeping
                            // duplicates: types with ["a","b"], null and ["c"] give ["a","b","c"].
                            for (TreeCategoryBean.TreeCategoryItem tItem : bean.data){
                                if (tItem.tags != null) {
                                    list.addAll(Arrays.asList(tItem.tags));
                                }
                            }
                            item.tags = list.toArray(new String[list.size()]);
                            // Inserting at index 0 shifts the server's entries up by one, so
                            // position 0 in get4Data is the "all" entry.
                            question.add(0,item);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadErrorCode() {
        DataRetrofit.getService().getErrorCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TreeCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TreeCategoryBean bean) {
                        if (bean.code == 200){
                            errorCodeList = bean.data;
                            TreeCategoryBean.TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
                            item.id = "0";
                            item.name = "全部";
                            item.error_code = "全部";
                            // The "all" entry goes ahead of the server's codes; its error_code
                            // holds the same label as its name, where the question list's holds
                            // "0".
                            errorCodeList.add(0,item);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick({R.id.btn_refresh, R.id.btn})
    public void onViewClicked(View view) {
        // Both buttons reach here through the binding's click listeners.
        switch (view.getId()) {
            case R.id.btn_refresh:
                refresh();
                break;
            case R.id.btn:
                // The six selections travel as string extras, and any step left at all goes as
                // "0".
                Intent intent = new Intent(this,CategoryListActivity.class);
                intent.putExtra("level1",level1);
                intent.putExtra("level2",level2);
                intent.putExtra("level3",level3);
                intent.putExtra("questionType",questionType);
                intent.putExtra("errorCode",errorCode);
                intent.putExtra("tags",tags);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns to the brand level with every selection reset to "all". A tree that never came is
     * asked for again.
     */
    private void refresh() {
        tvTip.setVisibility(View.VISIBLE);
        llTip.setVisibility(View.VISIBLE);
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        btn.setBackgroundResource(R.color.gray);
        btn.setClickable(false);

        // Resetting the ids to "0" gives the same state as picking every "all" entry.
        level1 = "0";
        level2 = "0";
        level3 = "0";
        questionType = "0";
        errorCode = "";
        tags = "";
        if (categoryList == null) {
            loadData();
        } else {
            get1Data();
        }
    }

    /**
     * Builds the first step from the flat tree: the "all brands" entry with id "0", then every
     * node whose pid is 0, in the tree's order.
     */
    private void get1Data() {
        tvChoice.setText("请选择品牌：");

        final List<TreeCategoryBean.TreeCategoryItem> tempList = new ArrayList<>();
        TreeCategoryBean.TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
        item.id = "0";
        item.name = "全部品牌";
        tempList.add(item);
        for (TreeCategoryBean.TreeCategoryItem c : categoryList){
            if (c.pid == 0){
                tempList.add(c);
            }
        }

        // Each step replaces both the adapter and the tap listener on the same layout, so only the
        // list currently shown answers taps.
        fll.setAdapter(new TagAdapter<TreeCategoryBean.TreeCategoryItem>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryBean.TreeCategoryItem t) {
                TextView view = (TextView) LayoutInflater.from(AllCategoryActivity1.this).inflate(R.layout.item_allcategory,fll,false);
                view.setText(t.name);
                return view;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The first pick hides the hint and opens the brand breadcrumb row.
                tvTip.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                tv1.setText(tempList.get(position).name);
                level1 = tempList.get(position).id;

                // "All brands" and a brand without children both jump to question types. Example:
                // tapping position 2, a brand with three children, shows four entries: the "all"
                // entry, then those three.
                if (position == 0){
                    get4Data();
                }else {
                    if (tempList.get(position).children != null && tempList.get(position).children.size() > 0){
                        get2Data(tempList.get(position).children);
                    }else {
                        get4Data();
                    }
                }

                return false;
            }
        });
    }

    /**
     * Second step, over the picked brand's children, led by an "all" entry of id "0" like the
     * first step.
     */
    private void get2Data(List<TreeCategoryBean.TreeCategoryItem> children) {
        final List<TreeCategoryBean.TreeCategoryItem> tempList = new ArrayList<>();
        TreeCategoryBean.TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
        item.id = "0";
        item.name = "全部机种";
        tempList.add(item);
        tempList.addAll(children);

        tvChoice.setText("请选择机种：");

        fll.setAdapter(new TagAdapter<TreeCategoryBean.TreeCategoryItem>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryBean.TreeCategoryItem t) {
                TextView view = (TextView) LayoutInflater.from(AllCategoryActivity1.this).inflate(R.layout.item_allcategory,fll,false);
                view.setText(t.name);
                return view;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ll2.setVisibility(View.VISIBLE);
                tv2.setText(tempList.get(position).name);
                level2 = tempList.get(position).id;

                // Picking "all" or a family without children skips the model step.
                if (position == 0){
                    get4Data();
                }else {
                    if (tempList.get(position).children != null && tempList.get(position).children.size() > 0){
                        get3Data(tempList.get(position).children);
                    }else {
                        get4Data();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Third and last step of the tree; every pick here, "all" included, moves on to question
     * types.
     */
    private void get3Data(List<TreeCategoryBean.TreeCategoryItem> children) {
        final List<TreeCategoryBean.TreeCategoryItem> tempList = new ArrayList<>();
        TreeCategoryBean.TreeCategoryItem item = new TreeCategoryBean().new TreeCategoryItem();
        item.id = "0";
        item.name = "全部机型";
        tempList.add(item);
        tempList.addAll(children);

        tvChoice.setText("请选择机型：");

        fll.setAdapter(new TagAdapter<TreeCategoryBean.TreeCategoryItem>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryBean.TreeCategoryItem t) {
                TextView view = (TextView) LayoutInflater.from(AllCategoryActivity1.this).inflate(R.layout.item_allcategory,fll,false);
                view.setText(t.name);
                return view;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ll3.setVisibility(View.VISIBLE);
                tv3.setText(tempList.get(position).name);
                level3 = tempList.get(position).id;
                // A model pick always goes on to question types, since no fourth tree step exists.
                get4Data();
                return false;
            }
        });
    }

    /**
     * Lists the question types filled by loadQuestion; unlike the tree steps, its "all" entry is
     * already in the list.
     */
    private void get4Data() {
        tvChoice.setText("请选择问题分类：");

        fll.setAdapter(new TagAdapter<TreeCategoryBean.TreeCategoryItem>(question) {
            @Override
            public View getView(FlowLayout parent, int position, TreeCategoryBean.TreeCategoryItem t) {
                TextView view = (TextView) LayoutInflater.from(AllCategoryActivity1.this).inflate(R.layout.item_allcategory,fll,false);
                view.setText(t.name);
                return view;
            }
        });

        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The id is stored before the request, so loadTag's callback can compare it
                // against the latest pick.
                questionType = question.get(position).id;
                loadTag(position);
                return false;
            }
        });
    }

    /**
     * Last step, listing the tag strings returned for the picked question type.
     */
    private void get5Data(String[] tagArray) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the "all" label is
        // inserted at the front.
        final List<String> tempList = new ArrayList<>(Arrays.asList(tagArray));
        tempList.add(0,"全部");

        tvChoice.setText("请选择标签：");

        fll.setAdapter(new TagAdapter<String>(tempList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) LayoutInflater.from(AllCategoryActivity1.this).inflate(R.layout.item_allcategory,fll,false);
                view.setText(s);
                return view;
            }
        });
        fll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The "all" label itself is not stored; an empty string goes in its place.
                if (position == 0){
                    tags = "";
                }else {
                    tags = tempList.get(position);
                }

                // Any tag pick, "all" included, completes the selection and turns the launch
                // button on.
                btn.setClickable(true);
                btn.setBackgroundResource(R.color.blue);
                return false;
            }
        });
    }

    /**
     * Requests the tags matching the four ids chosen so far; position is the tapped index in
     * question, used to read that type's name for the breadcrumb.
     */
    private void loadTag(final int position) {
        DataRetrofit.getService().getTags(level1,level2,level3,questionType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TagBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TagBean bean) {
                        // The answer for a question type picked before the current one is dropped.
                        if (bean.code == 200 && question.get(position).id.equals(questionType)){
                            // When tags exist, the button goes back off until one is picked, so
                            // choosing a new question type disables a button that an earlier tag
                            // pick had enabled.
                            if (bean.data != null && bean.data.length > 0){
                                btn.setBackgroundResource(R.color.gray);
                                btn.setClickable(false);
                                ll4.setVisibility(View.VISIBLE);
                                tv4.setText(question.get(position).name);
                                get5Data(bean.data);
                            }else {
                                // A type with no tags needs no further step, so the selection is
                                // complete as it stands.
                                btn.setClickable(true);
                                btn.setBackgroundResource(R.color.blue);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
