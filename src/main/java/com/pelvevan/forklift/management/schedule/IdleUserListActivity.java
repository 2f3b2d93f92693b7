/*
 * Shows the idle drivers of one fleet as a searchable list. onCreate reads the fleet id and start
 * timestamp from the intent, looks up cached shift stats for that pair, and sends a fleet-user
 * query. The query's listener posts its reply to IdlerUserHandler on the main thread. The handler
 * keeps only the users whose ids appear in the stats' idle-driver list, sorts them and installs a
 * new UserInfoAdapter. Text typed into the search view goes to that adapter's Filter, which
 * matches employee number or user name ignoring case.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class IdleUserListActivity extends BaseActivity {

    private final static String TAG = "IdleUserList";

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_idle_info) ListView listView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)  androidx.appcompat.widget.SearchView mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress) ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title) TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back) ImageView back_img;

    private Context context;
    private static List<UserBean> mOriginalUserBeanList;
    private Handler mHandler;
    private String fleetId = null;
    private String fleetName = null;
    private HttpManager.HttpListener mQueryUserListener = null;

    /**
     * Stats for this fleet and start time, fetched in onCreate and read again in the handler for
     * the idle-driver ids; null when the application holds no stats for that pair.
     */
    ShiftHelperBean.ShiftStatsByFleetInfo statsByFleetInfo = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_users);

        context = getBaseContext();
        title_tv.setText(R.string.idle_driver);
        // An empty adapter is set first so performFilter always finds a UserInfoAdapter, even
        // before the query returns; getCount gives 0 for the null list.
        UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), null);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that 0 is still passed to the stats lookup.
        long timestampFrom = 0;
        if(null != intent) {
            fleetId = intent.getStringExtra("FleetId");
            fleetName = intent.getStringExtra("FleetName");
            timestampFrom = intent.getLongExtra("TimestampFrom",0);
            statsByFleetInfo =  FMApplication.getShiftStatsInfo(fleetId, timestampFrom);
            List<String> mUserIds = statsByFleetInfo != null ? statsByFleetInfo.getIdleDriverIDs() : null;
            // The spinner is shown only when idle-driver ids exist; the handler hides it again
            // when the reply arrives.
            if (mUserIds != null)
                progressBar.setVisibility(View.VISIBLE);
        }
        TextView fleetName_tv = findViewById(R.id.tv_fleet_name);
        if (null != fleetName)
            fleetName_tv.setText(fleetName);
        mHandler = new IdlerUserHandler(this);
        // queryFleetUsers hands this listener to the HTTP helper, so the handler must exist before
        // any query is sent.
        mQueryUserListener = BaseHttpHelper.newInstance(301, mHandler);
        // With no fleet id no query is sent, so the list stays empty and a spinner shown above is
        // never hidden by the handler.
        if(null != fleetId)
            queryFleetUsers(fleetId);

        mSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // While the view is iconified or shows a submit button, returning false leaves the
                // submit to SearchView's default handling and nothing is filtered; otherwise the
                // filter runs and true marks the submit as handled.
                if(mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled())
                {
                    return false;
                }
                performFilter(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Same guard as on submit, but here filtering runs on every text change, and false
                // lets SearchView continue with its default handling.
                if(mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled())
                {
                    return true;
                }
                performFilter(newText);
                return false;
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Removing pending messages keeps a late HTTP reply from reaching the handler after the
        // activity is destroyed.
        if (null != mHandler)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
    /**
     * Reads the adapter currently on the list, so filtering targets whichever adapter the handler
     * installed last; Filter.filter matches on a worker thread and publishes on the main thread.
     */
    private void performFilter(String query)
    {
        UserInfoAdapter adapter = null;
        Filter filter = null;
        if(null != listView)
        {
            adapter = (UserInfoAdapter)listView.getAdapter();
        }
        if(null != adapter)
        {
            filter = adapter.getFilter();
        }
        if(null != filter)
        {
            filter.filter(query);
        }else{
            Log.d(TAG,"disable filter");
        }
    }

    /**
     * Sends the fleet-user query with the saved login token, which is null if none is stored; the
     * reply comes back through mQueryUserListener as a handler message.
     */
    public void queryFleetUsers(String fleetId){
        SharedPreferences sp = FMApplication.getSharedPreferences();
        String token = sp.getString("token", null);
        UserHttpHelper.queryUserInFleet(mQueryUserListener,token,fleetId);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.img_back)
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.img_back)
        {
            onBackPressed();
        }
    }

    /**
     * Adapter over a list of users that its Filter can narrow: userBeanList is what is shown,
     * mOriginalUserBeanList is what the filter searches.
     */
    public static class UserInfoAdapter extends BaseAdapter{
        private final Context context;
        private List<UserBean> userBeanList;
        /**
         * Static, so each new adapter overwrites the list that every adapter filters against; the
         * handler's newest adapter therefore sets the search base.
         */
        private static List<UserBean> mOriginalUserBeanList;

        public UserInfoAdapter(Context context, List<UserBean> list){
            this.context = context;
            this.userBeanList = list;
            mOriginalUserBeanList = list;
        }

        @Override
        public int getCount() {
            return userBeanList !=null ? userBeanList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return userBeanList !=null ? userBeanList.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint({"InflateParams"})
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            UserInfoViewHolder viewHolder;

            if(view != null){
                viewHolder = (UserInfoViewHolder)view.getTag();
            }else{
                Log.d(TAG,"here ====================");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_user,null);
                viewHolder = new UserInfoViewHolder();
                viewHolder.iv_driverImage = view.findViewById(R.id.iv_image);
                viewHolder.tv_driverName = view.findViewById(R.id.tv_desc);
                viewHolder.tv_driverName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.iv_checked = view.findViewById(R.id.checked_iv);
                viewHolder.tv_empNo = view.findViewById(R.id.tv_desc2);
                view.setTag(viewHolder);
            }

            UserBean item = (UserBean)getItem(i);
            viewHolder.userBean = item;

            // The default avatar, the name and the userId are set only when the user has a name.
            String name = item.getUserName();
            if(name != null)
            {
                viewHolder.iv_driverImage.setImageResource(R.drawable.driver_avatar);
                viewHolder.tv_driverName.setText(name);
                viewHolder.userId = item.getId();
            }
            // Cleared explicitly because a recycled row would otherwise still show the previous
            // user's employee number.
            if(item.getEmpNo()!=null && !item.getEmpNo().isEmpty()){
                viewHolder.tv_empNo.setText(item.getEmpNo());
            }else{
                viewHolder.tv_empNo.setText("");
            }
            // A picture path swaps the default avatar for a network image, with the avatar as
            // placeholder.
            if(null != item && !TextUtils.isEmpty(item.getPicPath()))
            {
                DownloadImageResource.showNetworkImage(item.getPicPath(),context,viewHolder.iv_driverImage,R.drawable.driver_avatar,0);
            }

            return view;
        }
        public Filter getFilter()
        {
            return mFilter;
        }
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<UserBean> nList = null;
                if(null == charSequence || charSequence.length() == 0)
                {
                    nList = mOriginalUserBeanList;
                }else{
                    if(null != mOriginalUserBeanList){
                        nList = new LinkedList<>();
                        for(UserBean userBean:mOriginalUserBeanList)
                        {
                            if(userBean != null &&
                                    (StringUtil.containsIgnoreCase(userBean.getEmpNo(),charSequence.toString()) || StringUtil.containsIgnoreCase(userBean.getUserName(),charSequence.toString())))
                            {
                                nList.add(userBean);
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = nList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread: the result replaces the shown list and the list view
                // redraws; a null result makes getCount return 0.
                userBeanList = (List<UserBean>)filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
    /**
     * Stored as each row view's tag so getView can skip the view lookups on recycled rows; it also
     * records the user shown in the row.
     */
    public static class UserInfoViewHolder{
        ImageView iv_driverImage;
        TextView tv_driverName;
        TextView tv_empNo;
        ImageView iv_checked;
        String userId;
        UserBean userBean;
    }

    @SuppressLint("HandlerLeak")
    private class IdlerUserHandler extends Handler {
        /**
         * Holding the activity weakly lets it be collected while messages are pending;
         * handleMessage drops messages once it is gone.
         */
        private final WeakReference<AppCompatActivity> appCompatActivity;

        public IdlerUserHandler(IdleUserListActivity mActivity) {
            this.appCompatActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AppCompatActivity activity = appCompatActivity.get();
            if (activity == null)
                return;
            // Only message code 221 is handled: arg1 1 carries the user list in obj, and arg1 2 a
            // failure with an optional ErrorMessage in the data bundle.
            if (msg.what == 221) {
                progressBar.setVisibility(View.GONE);
                if (msg.arg1 == 1) {
                    List<UserBean> userBeanList = (List<UserBean>) msg.obj;
                    List<String> idleDriverId = null;
                    // Idle ids are taken only when the stats also carry shift-group info;
                    // otherwise the list stays null and the empty-list toast is shown.
                    if (statsByFleetInfo != null && statsByFleetInfo.getShiftGroupInfo() != null)
                        idleDriverId = statsByFleetInfo.getIdleDriverIDs();

                    List<UserBean> idleUserBeans = new LinkedList<>();
                    // The outer loop runs over the idle ids, so the result follows their order:
                    // ids [b, a] against users [a, b, c] give [b, a]. An id listed twice among the
                    // idle ids adds its user twice.
                    if (null != idleDriverId && userBeanList != null && !userBeanList.isEmpty()) {
                        for (int i = 0;i < idleDriverId.size();i++) {
                            for (int j = 0;j < userBeanList.size(); j++) {
                                if (userBeanList.get(j).getId().equals(idleDriverId.get(i)))
                                    idleUserBeans.add(userBeanList.get(j));
                            }
                        }
                    }else{
                        // The toast appears only when ids or users are missing; when both exist
                        // but nothing matches, an empty list is shown without a toast.
                        FMApplication.showToast(getString(R.string.empty_list));
                    }

                    List<UserBean> sortedUserBeanList = idleUserBeans;
                    // Sorting is skipped for zero or one user, where the order cannot change.
                    if (!idleUserBeans.isEmpty() &&idleUserBeans.size() > 1) {
                        sortedUserBeanList = UserHttpHelper.sortUserInfos(idleUserBeans, false);
                    }
                    // A fresh adapter replaces the one from onCreate, and its constructor also
                    // resets the static search list to these idle users.
                    UserInfoAdapter userInfoAdapter = new UserInfoAdapter(context, sortedUserBeanList);
                    listView.setAdapter(userInfoAdapter);

                } else if (msg.arg1 == 2) {
                    // The server's message, when present, is appended directly after the generic
                    // failure text.
                    String errorMsg = getString(R.string.failed_to_get_user_info);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String errMsg = bundle.getString("ErrorMessage");
                        if (errMsg != null)
                            errorMsg += errMsg;
                    }
                    FMApplication.showToast(errorMsg);
                }
            }
        }
    }
}
