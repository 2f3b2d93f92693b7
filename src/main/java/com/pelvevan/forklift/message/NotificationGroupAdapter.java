/*
 * Binds MessageBean notifications to item_message_brief rows showing content, subject and creation
 * time, and dims the subject once the bean is marked read. Absent fields are cleared explicitly so
 * recycled rows don't keep an earlier item's text. A go-detail button is either shown and
 * registered as a child click target, or hidden, depending on the flag set through
 * setDisableGoDetail. setTimeView is static so other screens can format timestamps the same way.
 */
package com.pelvevan.forklift.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.MessageBean;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationGroupAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    /**
     * Read on every bind, so a change only affects rows bound afterwards; the setter doesn't
     * refresh rows already shown.
     */
    private boolean disableGoDetail = false;

    public NotificationGroupAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.item_message_brief, data);
    }

    public void setDisableGoDetail(boolean disableGoDetail) {
        this.disableGoDetail = disableGoDetail;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        if(item == null) {
            return;
        }
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_date = helper.getView(R.id.tv_date);
        ViewGroup fl_go_detail = helper.getView(R.id.fl_go_detail);

        if(null != item.getContent()) {
            tv_content.setText(item.getContent());
        }else{
            tv_content.setText(null);
        }

        if(null != item.getSubject()){
            tv_title.setText(item.getSubject());
            // Any nonzero isRead dims the subject to text_dark_grey, and 0 shows it in black3.
            if(0 != item.getIsRead()){
                tv_title.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_dark_grey));
            }else{
                tv_title.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.black3));
            }
        }else{
            tv_title.setText(null);
        }

        // Cleared first because setTimeView leaves the text untouched when the time is 0.
        tv_date.setText(null);
        setTimeView(tv_date, item.getCreateTime());

        if(!disableGoDetail){
            fl_go_detail.setClickable(true);
            fl_go_detail.setVisibility(View.VISIBLE);
            // Registers the child id so taps on the button reach the adapter's item-child click
            // listener, separately from taps on the row.
            helper.addOnClickListener(R.id.fl_go_detail);
        }else{
            fl_go_detail.setClickable(false);
            fl_go_detail.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a Unix time in seconds and picks the format by its day difference from now. A
     * difference of 0 shows only hour and minute, -1 adds the localized "yesterday" label before
     * the time, and anything else shows a medium date before the time. A time of 0 writes nothing.
     */
    public static void setTimeView(@NonNull TextView tv, long time) {
        if (time != 0){
            Calendar current = Calendar.getInstance(Locale.getDefault());
            long currentTimestamp = current.getTimeInMillis() / 1000;
            int diffDay = TimeSetUtil.getDiffInDay(currentTimestamp, time);

            Calendar calendar = Calendar.getInstance();
            // Seconds are multiplied by 1000 because Calendar works in milliseconds; the
            // multiplication is done in long, so it doesn't overflow int.
            calendar.setTimeInMillis(time * 1000);

            if (diffDay == 0) {
                DateFormat dateFormat = FMApplication.getHourMinuteTimeFormat();
                tv.setText(dateFormat.format(calendar.getTime()));
            }else if (diffDay == -1){
                tv.setText(String.format(Locale.getDefault(), "%s %s", FMApplication.getContext().getString(R.string.yesterday), FMApplication.getHourMinuteTimeFormat().format(calendar.getTime())));
            }else{
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                tv.setText(String.format(Locale.getDefault(), "%s %s", dateFormat.format(calendar.getTime()), FMApplication.getHourMinuteTimeFormat().format(calendar.getTime())));
            }
        }
    }
}
