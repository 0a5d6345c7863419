/*
 * Holds province and city lists in static fields and shows a two-level area picker over them.
 * setData must run first: it moves the "四川" entry to the front, builds a city list for each
 * province at a matching index, and then sets the ready flag. getInstance checks that flag off the
 * main thread and, only when it is set, builds and shows the picker on the UI thread. A confirmed
 * choice goes to the one static listener as "province-city" text plus the city's id.
 */
package com.belsara.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.belsara.model.CityModel;
import com.belsara.riceframe.R;
import com.belsara.tool.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AreaSelecterDialog {
     private static List<CityModel.Data> area1Items ;
     private static List<List<CityModel.Data.City>> area2Items;
     private static boolean isComplete=false;
     private static int sichuanIndex=0;

    public static List<CityModel.Data> getArea1Items() {
        return area1Items;
    }

    public static void setData(CityModel cityModel){
        area1Items=cityModel.getData();
        area2Items=new ArrayList<>();
        // If several entries match, the last one's index wins. If none match, the index keeps its
        // value from the previous call, which is 0 on first use, so the first entry stays first.
        for(CityModel.Data d:area1Items){
            if(d.getCityname().equals("四川")){
                sichuanIndex= area1Items.indexOf(d);
            }
        }
        // Removing and reinserting at 0 puts the match first. For example, index 22 becomes index
        // 0 and entries 0 to 21 each shift up by one. The picker's default selection (0, 0) then
        // lands on it.
        CityModel.Data data=area1Items.get(sichuanIndex);
        area1Items.remove(data);
        area1Items.add(0,data);
        // Built after the reorder, so area2Items.get(i) holds the cities of area1Items.get(i). The
        // picker and the selection callback both rely on these indexes matching.
        for (CityModel.Data d:area1Items) {
            List<CityModel.Data.City> list=new ArrayList<>();
            list.addAll(d.getCity());
            area2Items.add(list);

        }
        // Set only after both lists are built; getInstance checks it before showing anything.
        isComplete=true;

    }
     /**
      * Shared by every caller; each set replaces the previous listener.
      */
     private static OnSelectedListener onSelectedListener;

    public static void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        AreaSelecterDialog.onSelectedListener = onSelectedListener;
    }

    private static OptionsPickerView pvOptions;

       /**
        * Returns nothing; each call tries to build and show a fresh picker for the given activity.
        */
       public static void getInstance(final AppCompatActivity activity){
             // The check runs on a new thread each time. When data is ready it completes, which
             // opens the picker. Otherwise it only shows a loading toast and never completes, so
             // nothing opens and the caller must try again after setData.
             Observable observable=Observable.create(new ObservableOnSubscribe<String>() {
                  @Override
                  public void subscribe(ObservableEmitter emitter) throws Exception {
                        new Thread(()->{
                              if(isComplete){
                                    emitter.onComplete();
                              }else{
                                   ToastUtil.showShort("地区信息初始化中···");
                              }
                        }).start();
                  }
             });
             // No values or errors are emitted, so only onComplete does work.
             observable.subscribe(new Observer<String>() {
                  @Override
                  public void onSubscribe(Disposable d) {

                  }

                  @Override
                  public void onNext(String  value) {

                  }

                  @Override
                  public void onError(Throwable e) {

                  }

                  @Override
                  public void onComplete() {

                        // onComplete runs on the background thread started above, so all view work
                        // is moved to the UI thread.
                        activity.runOnUiThread(()->{
                              //条件选择器
                              pvOptions = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                                    //返回的分别是三个级别的选中位置
                                    String tx = area1Items.get(options1).getPickerViewText()
                                            + "-" +
                                            area2Items.get(options1).get(option2).getPickerViewText();
                                    // tx comes from the chosen indexes. For example, options1 0
                                    // and option2 2 give the first province's text, "-", then its
                                    // third city's text. Without a listener the choice is dropped.
                                    if (null != onSelectedListener)
                                         onSelectedListener.onSelected(tx, area2Items.get(options1).get(option2).getId());

                              }).setSubmitText("确定")//确定按钮文字
                                      .setCancelText("取消")//取消按钮文字
                                      .setTitleText("")//标题
                                      .setSubCalSize(20)//确定和取消文字大小
                                      .setSubmitColor(ContextCompat.getColor(activity, R.color.black3))//确定按钮文字颜色
                                      .setCancelColor(ContextCompat.getColor(activity, R.color.black3))//取消按钮文字颜色
                                      .setTitleBgColor(0xFFDCDCDC)//标题背景颜色
                                      .setBgColor(0xFFF5F5F5)//滚轮背景颜色
                                      .setContentTextSize(20)//滚轮文字大小
                                      .setLabels("", "", "")//设置选择的三级单位
                                      .setCyclic(false, false, false)//循环与否
                                      .setSelectOptions(0, 0)  //设置默认选中项
                                      .setOutSideCancelable(false)//点击外部是否取消
                                      .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))  // 将pickerview 添加到指定布局
                                      .isDialog(true)//是否显示为对话框样式
                                      .build();

                              // Two lists give two wheels; the second wheel shows area2Items at
                              // the first wheel's index.
                              pvOptions.setPicker(area1Items, area2Items);//二级选择器
                              //按返回键是否可以取消弹窗
                              pvOptions.setKeyBackCancelable(true);
                              //拿到dialog
                              Dialog mDialog = pvOptions.getDialog();
                              //设置点击dialog外围是否可以取消弹窗
                              mDialog.setCancelable(true);

                              // Stretches the picker container to full width at the bottom with no
                              // side margins, and makes the window slide in and sit at the bottom
                              // of the screen.
                              if (mDialog != null) {
                                   FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                           ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.WRAP_CONTENT,
                                           Gravity.BOTTOM);
                                   //修改左右边距
                                   params.leftMargin = 0;
                                   params.rightMargin = 0;


                                   pvOptions.getDialogContainerLayout().setLayoutParams(params);

                                   Window dialogWindow = mDialog.getWindow();
                                   if (dialogWindow != null) {
                                        //修改动画样式
                                        dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);
                                        dialogWindow.setGravity(Gravity.BOTTOM); //显示在底部
                                   }
                              }

                              pvOptions.show();

                        });

                  }
             });



       }

     /**
      * address is the "province-city" text and id is the chosen city's id.
      */
     public interface OnSelectedListener{
          void onSelected(String address, String id);
     }
}
