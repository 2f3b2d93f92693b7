package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.MessageBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.message.NotificationGroupAdapter;
import com.pelvevan.forklift.message.NotificationPresenterActivity;
import com.pelvevan.forklift.message.VIAMessageHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Notification tab: one row per category (1 remind, 2 shift, 3 approval, 4 system message) with
 * the latest message time and the unread count. The groups come from VIAMessageHelper (run by
 * VIAMessageService) as "ReceivedNewMessage" events; a row opens NotificationPresenterActivity
 * with its group.
 */
public class TabNotificationFragment extends Fragment {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_mark_read)
    ViewGroup ll_mark_read;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_read)
    TextView tv_read;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_read)
    ImageView img_read;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_remind)
    ViewGroup ll_remind;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_shift)
    ViewGroup ll_shift;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_approval)
    ViewGroup ll_approval;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_system_message)
    ViewGroup ll_system_message;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_remind_badge)
    TextView tv_remind_badge;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_remind_time)
    TextView tv_remind_time;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_shift_badge)
    TextView tv_shift_badge;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_shift_time)
    TextView tv_shift_time;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_approval_badge)
    TextView tv_approval_badge;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_approval_time)
    TextView tv_approval_time;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_system_message_badge)
    TextView tv_system_message_badge;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_system_message_time)
    TextView tv_system_message_time;

    private static final int CATEGORY_REMIND = 1;
    private static final int CATEGORY_SHIFT = 2;
    private static final int CATEGORY_APPROVAL = 3;
    private static final int CATEGORY_SYSTEM_MESSAGE = 4;

    /**
     * Category to its group, as last received. The groups are the helper's live objects, so reads
     * made in NotificationPresenterActivity show here on resume.
     */
    private final HashMap<Integer, VIAMessageHelper.NotificationGroupedInfo> mGroupedInfoMap = new HashMap<>();

    private TabMessageSlideFragment.FragmentUpdateListener fragmentUpdateListener;
    private int mTabIndex;

    private Unbinder mUnbinder;

    public static TabNotificationFragment newInstance() {
        return new TabNotificationFragment();
    }

    /**
     * index is passed back unchanged in every onBadgeUpdate call.
     */
    public void setFragmentUpdateListener(TabMessageSlideFragment.FragmentUpdateListener fragmentUpdateListener, int index) {
        this.fragmentUpdateListener = fragmentUpdateListener;
        this.mTabIndex = index;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_notification, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        updateViews();
        // The service answers with "ReceivedNewMessage" carrying every group it holds.
        EventBus.getDefault().post(new MessageEvent("MessageRequireDataSet", null));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.ll_mark_read, R.id.ll_remind, R.id.ll_shift, R.id.ll_approval, R.id.ll_system_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_mark_read:
                markAllRead();
                break;
            case R.id.ll_remind:
                openCategory(CATEGORY_REMIND);
                break;
            case R.id.ll_shift:
                openCategory(CATEGORY_SHIFT);
                break;
            case R.id.ll_approval:
                openCategory(CATEGORY_APPROVAL);
                break;
            case R.id.ll_system_message:
                openCategory(CATEGORY_SYSTEM_MESSAGE);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEvent(event.getType(), event.getData());
    }

    /**
     * "ReceivedNewMessage" carries the changed groups (or all of them); each replaces the stored
     * group of its category.
     */
    public void onEvent(String type, Object obj) {
        if ("ReceivedNewMessage".equals(type) && obj instanceof List) {
            for (Object item : (List<?>) obj) {
                if (item instanceof VIAMessageHelper.NotificationGroupedInfo) {
                    VIAMessageHelper.NotificationGroupedInfo groupedInfo = (VIAMessageHelper.NotificationGroupedInfo) item;
                    mGroupedInfoMap.put(groupedInfo.getCategoryInt(), groupedInfo);
                }
            }
            updateViews();
        } else if ("MessageGroupStatusUpdate".equals(type)) {
            // Counts changed without new messages (read elsewhere, then polled).
            updateViews();
        }
    }

    /**
     * Marks every unread message read locally, tells the server through the service
     * ("NotifyMessageAllRead" with the ids) and asks for the status to be posted again, so the
     * home badge follows.
     */
    private void markAllRead() {
        List<String> messageIdList = new LinkedList<>();
        for (VIAMessageHelper.NotificationGroupedInfo groupedInfo : mGroupedInfoMap.values()) {
            groupedInfo.getUnReadMessage(Long.MAX_VALUE, true, null, messageIdList);
        }
        if (!messageIdList.isEmpty()) {
            EventBus.getDefault().post(new MessageEvent("NotifyMessageAllRead", messageIdList));
            EventBus.getDefault().post(new MessageEvent("MessageGroupQueryStatus", null));
        }
        updateViews();
    }

    /**
     * NotificationPresenterActivity takes the group from FMApplication and accepts it only when
     * the "OpaqueID" extra equals its toString(). A category with no message yet gets an empty
     * group, so the screen can still be refreshed.
     */
    private void openCategory(int category) {
        if (getActivity() == null) {
            return;
        }
        VIAMessageHelper.NotificationGroupedInfo groupedInfo = mGroupedInfoMap.get(category);
        if (groupedInfo == null) {
            groupedInfo = new VIAMessageHelper.NotificationGroupedInfo(category, null);
        }
        FMApplication.setGroupedNotificationInfo(groupedInfo);

        Intent intent = new Intent(getActivity(), NotificationPresenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Category", category);
        bundle.putString("title", MessageBean.transCategoryName(category, getActivity()));
        bundle.putString("OpaqueID", groupedInfo.toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateViews() {
        if (mUnbinder == null) {
            return;
        }
        int unReadCount = updateRow(CATEGORY_REMIND, tv_remind_badge, tv_remind_time)
                + updateRow(CATEGORY_SHIFT, tv_shift_badge, tv_shift_time)
                + updateRow(CATEGORY_APPROVAL, tv_approval_badge, tv_approval_time)
                + updateRow(CATEGORY_SYSTEM_MESSAGE, tv_system_message_badge, tv_system_message_time);
        setReadMarkView(unReadCount == 0);
    }

    /**
     * Shows the group's unread count (hidden at 0) and the time of its newest message. Returns the
     * unread count.
     */
    private int updateRow(int category, TextView badge_tv, TextView time_tv) {
        VIAMessageHelper.NotificationGroupedInfo groupedInfo = mGroupedInfoMap.get(category);
        int unReadCount = (groupedInfo != null) ? groupedInfo.getUnReadCount() : 0;
        if (unReadCount > 0) {
            badge_tv.setText(String.valueOf(unReadCount));
            badge_tv.setVisibility(View.VISIBLE);
        } else {
            badge_tv.setVisibility(View.GONE);
        }

        MessageBean latestMessageBean = (groupedInfo != null) ? groupedInfo.getItem(0) : null;
        if (latestMessageBean != null) {
            NotificationGroupAdapter.setTimeView(time_tv, latestMessageBean.getCreateTime());
        } else {
            time_tv.setText("");
        }
        return unReadCount;
    }

    /**
     * Same look as the alert tab: the mark-read row is clickable only while something is unread,
     * and the tab badge follows it.
     */
    private void setReadMarkView(boolean isAllRead) {
        if (isAllRead) {
            ll_mark_read.setClickable(false);
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_all_read));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.light_grey));
        } else {
            ll_mark_read.setClickable(true);
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_unread));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.comment_black));
        }
        if (fragmentUpdateListener != null) {
            fragmentUpdateListener.onBadgeUpdate(mTabIndex, null, !isAllRead);
        }
    }
}
