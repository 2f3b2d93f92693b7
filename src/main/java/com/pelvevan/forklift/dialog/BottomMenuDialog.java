/*
 * Shows a bottom menu dialog in one of two ways. It can use the default dialog_bottom_select
 * layout with four fixed rows, filled by the setContent overloads. Or it can use a layout passed
 * to the constructor. setContentParams builds rows from a list in whichever layout is set, which
 * must contain the ids it looks up. onCreate picks the layout, then init adjusts the window.
 * Fixed-row texts are mapped to their TextViews so callers can fetch a row with getView and attach
 * handlers, while setContentParams wires clicks itself to an onItemClicked callback.
 */
package com.pelvevan.forklift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevan.forklift.R;

import java.util.HashMap;
import java.util.List;

public class BottomMenuDialog extends Dialog {
    TextView mTitle, mItem1, mItem2, mItem3, mItem4;
    View line1, line2, line3;
    Context context;
    /**
     * Maps row text to its TextView and is filled by the setContent overloads. It is never
     * cleared, and a repeated text keeps only its last view.
     */
    HashMap<String, TextView> viewMap = new HashMap<>();
    private int mLayoutId;

    public BottomMenuDialog(Context context) {
        super(context, R.style.TransparentFrameWindowStyle);
        this.context = context;
    }

    public BottomMenuDialog(Context context, int layoutId) {
        super(context, R.style.TransparentFrameWindowStyle);
        this.context = context;
        this.mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Row fields are looked up only for the default layout; with a custom layoutId they stay
        // null, so the setContentWithTitle and setContentNoTitle overloads need the
        // single-argument constructor. All content setters must run after onCreate, that is, after
        // show() or create().
        if (mLayoutId == 0) {
            setContentView(R.layout.dialog_bottom_select);
            initView();
        } else {
            setContentView(mLayoutId);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        init();
    }

    private void initView() {
        mItem1 = findViewById(R.id.item1);
        mItem2 = findViewById(R.id.item2);
        mItem3 = findViewById(R.id.item3);
        mItem4 = findViewById(R.id.item4);
        mTitle = findViewById(R.id.bottom_dialog_title);
        line1 = findViewById(R.id.line_1);
        line2 = findViewById(R.id.line_2);
        line3 = findViewById(R.id.line_3);
    }

    //获取Dialog的window对象，设置窗体底部对齐，并设置window的动画
    public void init() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.CommonDialogAnimStyle);
        // lp is the window's live attribute object, edited in place and then passed to
        // onWindowAttributesChanged. y is set to the display height in pixels, e.g. 1920 on a
        // 1080x1920 screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.x = 0;
        lp.y = dm.heightPixels;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
    }

    /**
     * Two rows with a title: item1 and item2 are hidden, so the texts land in the lower rows
     * mItem3 and mItem4.
     */
    public void setContentWithTitle(String title, String item1, String item2) {
        mTitle.setText(title);
        mItem1.setVisibility(View.GONE);
        mItem2.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        mItem3.setText(item1);
        mItem4.setText(item2);
        viewMap.put(item1, mItem3);
        viewMap.put(item2, mItem4);
    }

    public void setContentWithTitle(String title, String item1, String item2, String item3) {
        mTitle.setText(title);
        line1.setVisibility(View.GONE);
        mItem1.setVisibility(View.GONE);
        mItem2.setText(item1);
        mItem3.setText(item2);
        mItem4.setText(item3);
        viewMap.put(item1, mItem2);
        viewMap.put(item2, mItem3);
        viewMap.put(item3, mItem4);
    }

    public void setContentNoTitle(String item1, String item2) {
        mTitle.setVisibility(View.GONE);
        mItem1.setVisibility(View.GONE);
        mItem2.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        // Without a title, mItem3 becomes the top visible row and takes the selector_gray_bg
        // background.
        mItem3.setBackgroundResource(R.drawable.selector_gray_bg);
        mItem3.setText(item1);
        mItem4.setText(item2);
        viewMap.put(item1, mItem3);
        viewMap.put(item2, mItem4);
    }

    public void setContentNoTitle(String item1, String item2, String item3) {
        mTitle.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        mItem2.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        // With three items, the first text goes to mItem1 and mItem2 is hidden, so rows 1, 3 and 4
        // are used.
        mItem1.setText(item1);
        mItem3.setText(item2);
        mItem4.setText(item3);
        viewMap.put(item1, mItem1);
        viewMap.put(item2, mItem3);
        viewMap.put(item3, mItem4);
    }

    public void setContentNoTitle(String item1, String item2, String item3, String item4) {
        // All four rows are used. Only the title and line1 are hidden; the other dividers keep
        // their layout visibility.
        mTitle.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        mItem1.setText(item1);
        mItem2.setText(item2);
        mItem3.setText(item3);
        mItem4.setText(item4);
        viewMap.put(item1, mItem1);
        viewMap.put(item2, mItem2);
        viewMap.put(item3, mItem3);
        viewMap.put(item4, mItem4);
    }

    /**
     * Builds rows from the list, finding its views in the current layout, which must contain
     * bottom_dialog_title, ll_root_item and bottom_item. Rows are appended, so calling it twice
     * doubles them, and these views are not added to viewMap.
     */
    public void setContentParams(boolean isShowTitle, String title, List<String> items, String bottomText, onItemClicked listener) {
        TextView mCustomTitle = findViewById(R.id.bottom_dialog_title);
        LinearLayout mItemsRoot = findViewById(R.id.ll_root_item);
        TextView mCancel = findViewById(R.id.bottom_item);
        HashMap<String, View> map = new HashMap<>();
        mCustomTitle.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        if (isShowTitle) mCustomTitle.setText(title);
        for (int i = 0; i < items.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.dialog_bottom_select_item_layout, mItemsRoot, false);
            TextView textView = view.findViewById(R.id.item1);
            textView.setText(items.get(i));
            // Corner backgrounds: with a title, only the last row gets the bottom-rounded shape.
            // Without one, the first row is top-rounded and the last bottom-rounded. A single
            // untitled item gets both calls, and the bottom shape, set second, wins.
            if (isShowTitle) {
                if (i == items.size() - 1) {
                    textView.setBackgroundResource(R.drawable.selector_only_bottom_radius_bg);
                }
            } else {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.selector_only_top_radius_bg);
                }
                if (i == items.size() - 1) {
                    textView.setBackgroundResource(R.drawable.selector_only_bottom_radius_bg);
                }
            }
            mItemsRoot.addView(view);
            // Keyed by text, so a duplicate item text, or one equal to bottomText, replaces the
            // earlier view, and that row gets no click listener.
            map.put(items.get(i), view);
        }
        mCancel.setText(bottomText);
        map.put(bottomText, mCancel);
        for (String key : map.keySet()) {
            // A key matching the title, ignoring case, gets no listener; e.g. title "Pay" and item
            // "pay". With a null title nothing is skipped, since equalsIgnoreCase(null) is false.
            if (key.equalsIgnoreCase(title)) {
                continue;
            }
            // Rows are wired on the inflated row view and the bottom text on its TextView.
            // listener is checked on each click and receives the row's text and the clicked view.
            map.get(key).setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(key, v);
            });
        }
    }

    /**
     * Callback for setContentParams rows, given the row's text as its key.
     */
    public interface onItemClicked {
        void onItemClick(String key, View v);
    }

    /**
     * Returns null for any text not passed to a setContent overload.
     */
    public TextView getView(String name) {
        return viewMap.get(name);
    }
}
