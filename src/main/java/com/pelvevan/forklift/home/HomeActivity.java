/*
 * Hosts the main tab screen. It picks an admin or driver layout from the stored user's roles,
 * wires a bottom navigation bar to a ViewPager2 that cannot be swiped, and keeps the bar and the
 * pager in step in both directions. On creation it starts a background HandlerThread and posts two
 * messages to it: one starts the task and message services, and one opens the notification
 * WebSocket once. Unread counts for alerts and notifications arrive through onEvent and are kept
 * in two fields. These counts drive a badge on the message tab and per-page badges in the message
 * fragment, whose tab position depends on the chosen layout.
 */
package com.pelvevan.forklift.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.adapter.ViewPagerAdapter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.RoleBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.fragment.TabMessageSlideFragment;
import com.pelvevan.forklift.message.VIAMessageService;
import com.pelvevan.forklift.task.TaskService;
import com.pelvevan.forklift.utils.DataSetStatus;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.websocket.NotificationWebSocket;
import com.pelvevan.forklift.zxing.android.CaptureActivity;

import java.util.List;

public class HomeActivity extends BaseActivity {
    private static final String TAG = HomeActivity.class.getName();
    /**
     * Request code passed to startActivityForResult when opening the scanner.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * The what values of the two background-thread messages; handleMessage switches on them.
     */
    private static final int MESSAGE_START_SERVICE = 8 ;
    private static final int MESSAGE_CONNECT_SOCKET = 9 ;
    private TextView tv_message_count;
    /**
     * Last unread sizes reported for the alert and notification groups; their sum decides whether
     * the message-tab badge shows.
     */
    private int alertUnReadCount;
    private int notificationUnReadCount;
    /**
     * Position of the message tab in the bottom bar: 3 with the admin layout and 2 otherwise; it
     * stays -1 if the menu view is not found, which stops onEvent from looking up a page.
     */
    private int messageTabIndex = -1;
    /**
     * The thread and its handler are created together in onCreate and torn down together in
     * onDestroy.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler = null;
    ViewPagerAdapter viewPagerAdapter;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    /**
     * Set after a successful connect so a repeated MESSAGE_CONNECT_SOCKET does not connect again;
     * only the background thread reads or writes it.
     */
    private boolean mSocketConnected = false;
    private final boolean SOCKET_ENABLE = true ;
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG , "onCreate ") ;
        super.onCreate(savedInstanceState);
        // With a null user, roleBeans is null, so the driver layout is chosen.
        UserBean userBean = FMApplication.getUserInfoRecoverable() ;
        if( userBean == null ) Log.w(TAG, " here userBean is empty  ");
        List<RoleBean> roleBeans = userBean != null ? userBean.getRoles() : null ;
        // The admin layout needs both a non-empty role list and the isAdminEnabled(100) check; an
        // empty list picks the driver layout even if that check passes.
        boolean isDashBoardEnable = roleBeans != null && !roleBeans.isEmpty() && PermissionUtil.isAdminEnabled(100);

        if( isDashBoardEnable ){
            setContentView(R.layout.activity_home_admin);
        }else {
            setContentView(R.layout.activity_home_driver);
        }
        // initViews must run after setContentView, because it looks up the pager and bottom bar in
        // the chosen layout.
        initViews(isDashBoardEnable);
        Log.d(TAG , "will create new HandlerThread");
        mBackgroundThread = new HandlerThread("BackHandler");
        Log.d(TAG , "will start new HandlerThread");
        mBackgroundThread.start();
        Log.d(TAG , "HandlerThread started");

        // The handler runs on the HandlerThread's looper, so services start and the socket
        // connects off the main thread; getLooper waits until the started thread has its looper
        // ready.
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG , "handleMessage "+msg.what) ;
                switch (msg.what ){
                    case MESSAGE_START_SERVICE :
                        Log.d(TAG , "TaskService START SERVICE") ;
                        Intent intentTaskService = new Intent(HomeActivity.this, TaskService.class);
                        startService(intentTaskService);

                        // here start message notification service
                        Log.d(TAG , "VIAMessageService START SERVICE") ;
                        Intent intent = new Intent(HomeActivity.this, VIAMessageService.class);
                        // The "MsgTo" extra carries the user id only when a user was found;
                        // otherwise the service starts without it.
                        if( userBean != null ) {
                            intent.putExtra("MsgTo", userBean.getId());
                        }
                        // From Android O, a service started this way must use
                        // startForegroundService, and that service then has to call
                        // startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        }else{
                            startService(intent);
                        }
                        break ;
                    case MESSAGE_CONNECT_SOCKET :
                        // If initial or connect throws, the flag stays false, so a later
                        // MESSAGE_CONNECT_SOCKET would try again.
                        if( !mSocketConnected ){
                            // start connect
                            try {
                                if( SOCKET_ENABLE )
                                    NotificationWebSocket.getInstance().initial().connect();
                                mSocketConnected = true ;
                                Log.w(TAG, "NotificationWebSocket " +
                                        " connect done");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break ;
                }
            }
        };

        if(mBackgroundHandler!=null) {
            // start services
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_START_SERVICE));
            // connect socket
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_CONNECT_SOCKET));
        }
    }
    @Override
    public void onDestroy(){
        if(mBackgroundHandler!=null) {
            // Pending messages are removed before the thread quits, so a queued start or connect
            // cannot run after the activity is gone.
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null ;
            mBackgroundThread.quit();
            mBackgroundThread = null ;
        }
        this.viewPager = null ;
        this.viewPagerAdapter = null ;
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so neither this activity nor its fragment manager writes anything
        // to outState.
        Log.w(TAG , "ignore the onSaveInstanceState ");
    }

    @Override
    public void onBackPressed(){
        // Back sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }


    private void goScan() {
        //开始扫码
        Log.w("framgement","jump to scan activity from home activity");
        Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: a granted first permission opens the scanner, and a
        // denial or an empty result shows a toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goScan();
            } else {
                FMApplication.showToast("你拒绝了权限申请，可能无法打开相机扫码哟！");
            }
        }
    }


    @SuppressLint("NonConstantResourceId")
    private void setBottomNavigation(boolean isDashBoardEnable) {
        // A null tint list keeps the menu icons' own colors instead of the default tint.
        bottomNavigation.setItemIconTintList(null);
        if(isDashBoardEnable) {
            // The admin layout has five items mapped to pages 0 to 4; the driver branch below has
            // four, with item_manage on page 1, so the same item id maps to different pages per
            // layout.
            bottomNavigation.setOnNavigationItemSelectedListener(item -> {
                // Brightness 1.0 is set only on the home tab and only when the 300 check fails;
                // every other case passes -1.0.
                boolean isAdminEnable = PermissionUtil.isAdminEnabled(300) ;
                if( item.getItemId() == R.id.item_home && !isAdminEnable ){
                    FMApplication.setWindowBrightness( this, (float) 1.0 ) ;
                }else{
                    FMApplication.setWindowBrightness( this, (float) -1.0 ) ;
                }

                switch (item.getItemId()) {
                    case R.id.item_home:
                        viewPager.setCurrentItem(0, false);
                        return true;
                    case R.id.item_workbench:
                        viewPager.setCurrentItem(1, false);
                        return true;
                    case R.id.item_manage:
                        viewPager.setCurrentItem(2, false);
                        return true;
                    case R.id.item_message:
                        viewPager.setCurrentItem(3, false);
                        return true;
                    case R.id.item_me:
                        viewPager.setCurrentItem(4, false);
                        return true;
                }
                return false;
            });
        }else{
            boolean isAdminEnable = PermissionUtil.isAdminEnabled(300) ;
            // In the driver layout the second menu item is retitled with the manage string when
            // the 300 check passes.
            MenuItem manageMenuItem = bottomNavigation.getMenu().getItem(1);
            if( isAdminEnable && manageMenuItem != null ){
                manageMenuItem.setTitle(getString(R.string.manage)) ;
            }
            bottomNavigation.setOnNavigationItemSelectedListener(item -> {
                boolean isManageEnable = PermissionUtil.isAdminEnabled(300) ;
                if( item.getItemId() == R.id.item_home && !isManageEnable ){
                    FMApplication.setWindowBrightness( this, (float) 1.0 ) ;
                }else{
                    FMApplication.setWindowBrightness( this, (float) -1.0 ) ;
                }

                switch (item.getItemId()) {
                    case R.id.item_home:
                        viewPager.setCurrentItem(0, false);
                        return true;
                    case R.id.item_manage:
                        viewPager.setCurrentItem(1, false);
                        return true;
                    case R.id.item_message:
                        viewPager.setCurrentItem(2, false);
                        return true;
                    case R.id.item_me:
                        viewPager.setCurrentItem(3, false);
                        return true;
                }
                return false;
            });
        }

        // The bar's first child is cast to its menu view; the badge layout is inflated without
        // attaching, added to the message tab's item view, and its tv_badge text view is kept for
        // onEvent.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        if (bottomNavigationMenuView != null) {
            messageTabIndex = isDashBoardEnable ? 3 : 2 ;
            View tab = bottomNavigationMenuView.getChildAt(messageTabIndex);
            BottomNavigationItemView itemView = (BottomNavigationItemView) tab;
            View badge = LayoutInflater.from(this).inflate(R.layout.badge_item, bottomNavigationMenuView, false);
            itemView.addView(badge);
            tv_message_count = badge.findViewById(R.id.tv_badge);
        }
    }


    private void initViews( boolean isDashBoardEnable) {
        viewPager = findViewById(R.id.view_pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this);

        setBottomNavigation(isDashBoardEnable);
        // The offscreen limit equals the page count, 5 or 4, so every page stays alive once it has
        // been built.
        int pageLimit = isDashBoardEnable ? 5 : 4 ;
        viewPager.setOffscreenPageLimit(pageLimit);
        viewPager.setAdapter(viewPagerAdapter);
        // Swiping is off, so pages change only through the bottom bar or setCurrentItem.
        viewPager.setUserInputEnabled(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                Log.d(TAG , "position : "+position ) ;
                // Mirrors a page change back to the bar by selecting the menu item at the same
                // position, which relies on menu order matching page order.
                bottomNavigation.setSelectedItemId( bottomNavigation.getMenu().getItem(position).getItemId()) ;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Out-of-range indexes are ignored by the check against the adapter's count. childIndex is
     * forwarded only when that page is a TabMessageSlideFragment; for example, (3, 1) in the admin
     * layout shows the page item_message maps to and passes 1 to it.
     */
    public void setCurrentItem(int index , int childIndex ){
        if( index > -1 && index < viewPagerAdapter.getItemCount() ){
            viewPager.setCurrentItem( index , false ) ;
            Fragment fragment = (Fragment) viewPagerAdapter.getItem(index) ;
            Log.d(TAG , "setCurrentItem ( "+index+" , "+childIndex+" ) fragment "+fragment) ;
            if( fragment instanceof TabMessageSlideFragment ){
                ((TabMessageSlideFragment)fragment).setCurrentItem( childIndex );
            }
        }
    }

    @Override
    public void onEvent( String event, Object obj ) {
        super.onEvent( event,  obj  ) ;
        // event must be non-null, since equals is called on it.
        if (event.equals("ReceivedNewMessage")) {
            viewPagerAdapter.updateMessage( obj ) ;
        }else if( "AlertGroupStatusUpdate".equals(event) ){
            if( obj instanceof DataSetStatus ) {
                DataSetStatus dataSetStatus = (DataSetStatus) obj;
                alertUnReadCount = dataSetStatus.getUnReadSize() ;
            }
        }else if( "MessageGroupStatusUpdate".equals(event) ){
            // Counts persist between events, so each update replaces one of the two while the
            // other keeps its last value.
            DataSetStatus dataSetStatus = (DataSetStatus) obj;
            notificationUnReadCount = dataSetStatus.getUnReadSize();
        }
        // update badge
        if( alertUnReadCount + notificationUnReadCount == 0 ){
            tv_message_count.setVisibility(View.GONE);
        }else{
            tv_message_count.setVisibility(View.VISIBLE);
            Fragment fragment = viewPagerAdapter != null && messageTabIndex > -1 ? (Fragment) viewPagerAdapter.getItem(messageTabIndex) : null ;
            if( fragment instanceof TabMessageSlideFragment ){
                if( alertUnReadCount > 0 )
                    ((TabMessageSlideFragment)fragment).setBadgeView(0 , null , true );
                if( notificationUnReadCount > 0 )
                    ((TabMessageSlideFragment)fragment).setBadgeView(1 , null , true );
            }
        }
        Log.d(TAG , "onEvent alertUnread  "+alertUnReadCount+" , notificationUnRead "+notificationUnReadCount) ;
    }
}
