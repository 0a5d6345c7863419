/*
 * Shows a swipeable gallery of images from URLs passed in the intent, opening at a given index.
 * getIntentData stores the URL list and start index. initView then wires the close button and
 * calls initData, which builds one zoomable view per URL, pages them and keeps a "current/total"
 * counter. Tapping a page or the close button closes the screen.
 */
package com.belsara.racar.activity;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.belsara.base.RiceBaseActivity;
import com.belsara.imageloader.GlideLoadUtils;
import com.belsara.racar.R;
import com.belsara.racar.widget.ClickableViewPager;
import com.belsara.racar.widget.PinchImageView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends RiceBaseActivity {


    private  Context context=this;//上下文
    private  ClickableViewPager viewpagerShowImage;//切换条
    private ImageView imageBtnClose;//关闭按钮
    private ImageAdapter imageAdapter;
    private List<String>list_bannerurl;//列表数据
    private Banner bannerShowImage;//切换条
    private TextView textNum;

    /**
     * Extra key for the URL list; the start index uses the key "position".
     */
    public static final  String URL="url";

    private PinchImageView picShowImage;
    private  String url;//连接
    private  int position=0;
    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.black) //状态栏颜色
                .navigationBarColor(R.color.black)
                .flymeOSStatusBarFontColor(R.color.black)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

                    }
                })
                .init();
    }

    @Override
    public void initView() {
        textNum=findViewById(R.id.textNum);
        imageBtnClose=findViewById(R.id.image_btn_close);
        viewpagerShowImage=findViewById(R.id.viewpager_show_image);
        imageBtnClose.setOnClickListener((v)->{
            finish();
        });

        initData();
    }

    /**
     * 初始化图片
     */
    private void initImages(ArrayList<PinchImageView> images, List<String> list_bannerurl) {
        // One view per URL in list order, so each page index equals its URL index.
        for (String url:list_bannerurl){
            images.add(createImage(url));
        }
    }
    private PinchImageView createImage(String url) {
        PinchImageView image=new PinchImageView(this);

        // Each view's load is requested here, when the views are built, not when its page is
        // shown.
        GlideLoadUtils.getInstance().glideLoad(
                    context,
                    url,image,R.drawable.btn_close
            );


        return image;
    }

    /**
     * Needs list_bannerurl and position already set by getIntentData.
     */
    protected void initData() {
        ArrayList<PinchImageView> images = new ArrayList<>();//图片数据
        initImages(images, list_bannerurl);
        imageAdapter = new ImageAdapter(this, images);//初始化适配
        viewpagerShowImage.setAdapter(imageAdapter);//设置适配器

        // A tap on any page closes the viewer.
        viewpagerShowImage.setOnItemClickListener((v)->{
            finish();
        });
        viewpagerShowImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 2 of 5 images shows "3/5". It is written here,
                // when the page changes, and below for the first page shown.
                textNum.setText((position+1)+"/"+images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps an index past the end, and the counter reads the current item rather
        // than position. So a start of 7 with 5 images shows "5/5". Setting the same item as the
        // current one does not fire onPageSelected, so the counter is written here as well.
        viewpagerShowImage.setCurrentItem(position);//放置位置
        textNum.setText((viewpagerShowImage.getCurrentItem()+1)+"/"+images.size());
    }






    @Override
    public void getIntentData() {
        initStatusBar();
         if(getIntent()!=null){
             // Null if the extra is absent; the start index defaults to 0.
             list_bannerurl= getIntent().getStringArrayListExtra(URL);
             position=getIntent().getIntExtra("position",0);

         }
    }

    @Override
    public void clear() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.show_image_layout;
    }
}
