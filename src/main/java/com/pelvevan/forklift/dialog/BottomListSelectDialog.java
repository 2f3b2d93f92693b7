/*
 * Shows a bottom-anchored, full-width list picker backed by a caller's ArrayAdapter, with an
 * optional description, a help line, an empty-state panel and two action buttons. Callers fill a
 * Builder and call show(), which copies the settings into a new fragment's fields; onCreateView
 * then applies them to the bound views once the layout exists. An item tap records the chosen
 * object, may send a copy of a template Message to its Handler, and in single-choice mode presses
 * the second button. A button tap passes a copy of its template Message, carrying the chosen
 * object, to its listener and then to the Message's Handler.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;

import java.util.LinkedList;
import java.util.List;

public class BottomListSelectDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = BottomListSelectDialog.class.getSimpleName();
    private OnDialogClickListener btn1ClickListener;
    /**
     * Template only: each item tap sends a copy of it, never this instance, and only when it has a
     * target Handler.
     */
    private Message itemSelectedMessage;
    private Object object = null;//底部菜单选中的对象

    private OnDialogClickListener btn2ClickListener;
    private ArrayAdapter adapter;
    /**
     * Indices to pre-check when the view is built; out-of-range entries are skipped there.
     */
    private List<Integer> defaultSelectIndexList;
    private AdapterView.OnItemClickListener itemClickListener;
    private String noDataMessage;
    private String helpMessage;
    private boolean helpVisible = false;
    private String descMessage;
    private boolean descVisible;
    private Message btn1Message;
    private Message btn2Message;
    private boolean enableRefresh = false;
    /**
     * A ListView choice-mode constant; 0 leaves the list's own mode in place.
     */
    private int choiceMode;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_items)
    ListView listView;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_refresh)
    TextView tv_refresh;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.no_data)
    ViewGroup no_data;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_click2)
    View tv_click2;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_bottom_reminder)
    TextView tv_bottom_reminder;

    public BottomListSelectDialog() {
        super(R.layout.dialog_list_select);
    }

    public static BottomListSelectDialog newInstance() {
        BottomListSelectDialog fragment = new BottomListSelectDialog();
        return fragment;
    }

    private void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // super.onCreateView must have inflated dialog_list_select and bound the fields, since
        // listView and the other views are dereferenced right after it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A caller-supplied item listener replaces this class's onItemClick entirely. In that case
        // no object is recorded, itemSelectedMessage is never sent, and single-choice taps no
        // longer press the second button.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        } else {
            listView.setOnItemClickListener(this);
        }
        if (enableRefresh) {
            tv_refresh.setVisibility(View.VISIBLE);
        } else {
            tv_refresh.setVisibility(View.GONE);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
            if (choiceMode != 0) {
                listView.setChoiceMode(choiceMode);
            }
            // Choices are cleared before the defaults are restored, so only listed indices end up
            // checked. With 3 items and defaults [0, 5, -1], only 0 is checked and scrolled to. In
            // CHOICE_MODE_NONE setItemChecked has no effect, and in single mode only the last
            // valid index stays checked.
            listView.clearChoices();
            int count = adapter.getCount();
            if (count > 0 && defaultSelectIndexList != null) {
                for (int i : defaultSelectIndexList) {
                    if (i > -1 && i < count) {
                        listView.setSelection(i);
                        listView.setItemChecked(i, true);
                    }
                }
            }
            // The empty panel is toggled only when an adapter was given; with a null adapter it
            // keeps its layout visibility.
            if (count > 0) {
                no_data.setVisibility(View.GONE);
            } else {
                no_data.setVisibility(View.VISIBLE);
            }
        }
        // Texts are replaced only when non-null, so the layout's own strings remain otherwise; the
        // visibility flags below are applied regardless.
        if (descMessage != null) {
            tv_desc.setText(descMessage);
        }
        if (noDataMessage != null) {
            tv_nodata.setText(noDataMessage);
        }
        if (helpMessage != null) {
            tv_bottom_reminder.setText(helpMessage);
        }
        if (helpVisible) {
            tv_bottom_reminder.setVisibility(View.VISIBLE);
        } else {
            tv_bottom_reminder.setVisibility(View.GONE);
        }
        if (descVisible) {
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onStart() {
        // Full-width, content-height window pinned to the bottom edge, configured before the base
        // onStart runs.
        setBackgroundResId(R.color.transparent);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_click1, R.id.tv_click2})
    public void onClick(View view) {
        // msg stays null when the pressed button has no template Message, and the listener then
        // receives null.
        Message msg = null;
        switch (view.getId()) {
            case R.id.tv_click1:
                if (btn1ClickListener != null) {
                    // Message.obtain(Message) copies the template, including its target, so the
                    // template itself stays unchanged for later taps. obj is overwritten with the
                    // last tapped item, which is null if no item was tapped yet.
                    if (btn1Message != null) {
                        msg = Message.obtain(btn1Message);
                        msg.obj = object;
                    }
                    btn1ClickListener.onDialogClick(this, msg);
                    // The listener sees the copy first and may alter it; only afterwards, and only
                    // if it has a target Handler, is the copy delivered there.
                    if (msg != null && msg.getTarget() != null) {
                        msg.sendToTarget();
                    }
                }
                break;

            case R.id.tv_click2:
                if (btn2ClickListener != null) {
                    if (btn2Message != null) {
                        msg = Message.obtain(btn2Message);
                        msg.obj = object;
                    }
                    btn2ClickListener.onDialogClick(this, msg);
                    if (msg != null && msg.getTarget() != null) {
                        msg.sendToTarget();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped item for later button Messages; it is read from the adapter, so it
        // matches the row's data.
        object = parent.getAdapter().getItem(position);
        if (itemSelectedMessage != null && itemSelectedMessage.getTarget() != null) {
            Message msg = Message.obtain(itemSelectedMessage);
            msg.obj = object;
            // A template arg2 of 0 is replaced by the 1-based position: position 2 gives arg2 = 3.
            // A nonzero template arg2 is kept.
            if (msg.arg2 == 0) {
                msg.arg2 = position + 1;
            }
            msg.sendToTarget();
        }
        // In single-choice mode a tap also acts as a press of the second button: it runs onClick
        // through that view's click listener and sends btn2Message with the new object.
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            tv_click2.performClick();
        }
    }

    /**
     * Collects settings for a dialog. Its setters return void, so calls cannot be chained, and
     * nothing takes effect until show().
     */
    public static class Builder {
        private final ArrayAdapter adapter;
        private OnDialogClickListener btn1ClickListener;
        private Message itemSelectedMessage;

        private OnDialogClickListener btn2ClickListener;
        private AdapterView.OnItemClickListener onItemClickListener;
        private List<Integer> defaultSelectIndex;
        private String noDataInfo;
        private String helpMessage;
        private boolean helpVisible = false;
        private String descMessage;
        private boolean descVisible;
        private Message btn1Message;
        private Message btn2Message;
        private int choiceMode;

        /**
         * The adapter may be null; the dialog then shows no items and leaves the empty panel as
         * laid out.
         */
        public Builder(ArrayAdapter adapter) {
            this.adapter = adapter;
        }

        public void setNoDataInfo(String info) {
            this.noDataInfo = info;
        }

        public void setHelpMessage(String helpMessage, boolean helpVisible) {
            this.helpMessage = helpMessage;
            this.helpVisible = helpVisible;
        }

        public void setDescMessage(String descMessage, boolean descVisible) {
            this.descMessage = descMessage;
            this.descVisible = descVisible;
        }

        public void setBtn1ClickListener(OnDialogClickListener btn1ClickListener, Message btn1Message) {
            this.btn1ClickListener = btn1ClickListener;
            this.btn1Message = btn1Message;
        }

        public void setBtn2ClickListener(OnDialogClickListener btn2ClickListener, Message btn2Message) {
            this.btn2ClickListener = btn2ClickListener;
            this.btn2Message = btn2Message;
        }

        public void setItemSelectedMessage(Message itemSelectedMessage) {
            this.itemSelectedMessage = itemSelectedMessage;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * 0 is ignored, so a mode once set cannot be reset to 0 through this setter.
         */
        public void setChoiceMode(int choiceMode) {
            if (choiceMode != 0) {
                this.choiceMode = choiceMode;
            }
        }

        public void setDefaultSelectIndex(List<Integer> defaultSelectIndex) {
            // Null or empty input is ignored and keeps any earlier list. Otherwise the list is
            // copied, so later edits to the caller's list do not reach the dialog.
            if (defaultSelectIndex != null && !defaultSelectIndex.isEmpty()) {
                this.defaultSelectIndex = new LinkedList<>();
                this.defaultSelectIndex.addAll(defaultSelectIndex);
            }
        }

        public BottomListSelectDialog show(@NonNull FragmentManager fragmentManager, String fragTag) {
            // An existing fragment under fragTag is reused as is, and none of this Builder's
            // settings are applied to it. The tag must belong to a BottomListSelectDialog, or the
            // cast throws ClassCastException.
            BottomListSelectDialog bottomListSelectDialog = (BottomListSelectDialog) fragmentManager.findFragmentByTag(fragTag);
            if (bottomListSelectDialog == null) {
                bottomListSelectDialog = BottomListSelectDialog.newInstance();
                bottomListSelectDialog.btn1ClickListener = this.btn1ClickListener;
                bottomListSelectDialog.btn2ClickListener = this.btn2ClickListener;
                bottomListSelectDialog.btn1Message = this.btn1Message;
                bottomListSelectDialog.btn2Message = this.btn2Message;
                bottomListSelectDialog.descMessage = this.descMessage;
                bottomListSelectDialog.descVisible = this.descVisible;
                bottomListSelectDialog.setOnItemClickListener(this.onItemClickListener);
                bottomListSelectDialog.itemSelectedMessage = this.itemSelectedMessage;
                bottomListSelectDialog.choiceMode = this.choiceMode;
                bottomListSelectDialog.defaultSelectIndexList = this.defaultSelectIndex;
                bottomListSelectDialog.noDataMessage = this.noDataInfo;
                bottomListSelectDialog.helpMessage = this.helpMessage;
                bottomListSelectDialog.helpVisible = this.helpVisible;
                if (this.adapter != null) {
                    bottomListSelectDialog.setAdapter(this.adapter);
                }
            }
            // showNow commits the fragment at once. It is skipped when the dialog already exists
            // and is showing, so repeated calls with one tag do not stack dialogs.
            if (bottomListSelectDialog != null && (bottomListSelectDialog.getDialog() == null || !bottomListSelectDialog.getDialog().isShowing())) {
                bottomListSelectDialog.showNow(fragmentManager, fragTag);
            }
            return bottomListSelectDialog;
        }
    }
}
