/*
 * Wraps a swipe-capable RecyclerView inflated from a layout and supplies the adapter that lists
 * vehicles. Callers build a VehicleRecyclerAdapter, hand it over with setAdapter or swapAdapter,
 * and call initRecyclerView to add the layout manager, divider and swipe-menu hooks. The adapter
 * can filter its rows by plate number through Android's Filter, swapping its data to the matching
 * subset while keeping the full list for later queries. Row backgrounds alternate by position, and
 * three visibility flags shared by all rows control the status, arrow and check views.
 */
package com.pelvevan.forklift.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.utils.StringUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.LinkedList;
import java.util.List;

public class VehicleListView extends FrameLayout {

    private View view;
    private static final String TAG = "VehicleListView";

    /**
     * Found in the inflated layout; initRecyclerView casts it to SwipeRecyclerView and
     * getVehicleBeanAt casts its adapter, so the layout must provide that class and callers must
     * install a VehicleRecyclerAdapter.
     */
    private RecyclerView mVehicle_rv = null;

    public VehicleListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VehicleListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VehicleListView(@NonNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RecyclerView getVehicleRecyclerView() {
        return mVehicle_rv;
    }

    public VehicleBean getVehicleBeanAt(int index) {
        if (mVehicle_rv == null || mVehicle_rv.getAdapter() == null) {
            return null;
        }
        // Reads from the adapter's current data, so after a filter result is published the index
        // refers to the filtered rows, not the full list.
        return (VehicleBean) ((VehicleRecyclerAdapter) mVehicle_rv.getAdapter()).getItem(index);
    }

    private void initView(Context context) {
        // Attaching to this FrameLayout makes the returned view this view itself, so the lookup
        // searches the newly inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.list_vehicle, this, true);
        mVehicle_rv = (RecyclerView) view.findViewById(R.id.vehicle_list);
    }
    public void setAdapter(RecyclerView.Adapter adapter) {
        mVehicle_rv.setAdapter(adapter);
    }

    public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
        mVehicle_rv.swapAdapter(adapter, removeAndRecycleExistingViews);
    }

    public void initRecyclerView(Context context) {
        // Does nothing when the layout had no list view; each call adds one more divider
        // decoration, so repeated calls stack dividers.
        if (mVehicle_rv != null) {
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mVehicle_rv.setHasFixedSize(true);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            Drawable divider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
            // When the shape resource is not found, the decoration keeps its default divider
            // drawable.
            if (divider != null) {
                dividerItemDecoration.setDrawable(divider);
            }
            mVehicle_rv.addItemDecoration(dividerItemDecoration);
            // Throws ClassCastException unless the layout's list view is a SwipeRecyclerView.
            SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) mVehicle_rv;
            swipeRecyclerView.setLayoutManager(mLayoutManager);

            SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    // the delete item is built but not added to any menu
                    new SwipeMenuItem(context)
                            .setBackground(R.color.yellow)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setText(R.string.delete)
                            .setWidth(70);
                }
            };

            OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    // Closes the open menu first, then only logs which side, which menu entry and
                    // which row were tapped.
                    menuBridge.closeMenu();

                    int direction = menuBridge.getDirection();
                    int menPosition = menuBridge.getPosition();
                    Log.d(TAG, "item direction " + direction + " menuPosition " + menPosition + " inPos" + adapterPosition);
                }
            };
            swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            swipeRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
            // Drag reordering and swipe-to-dismiss are both off.
            swipeRecyclerView.setLongPressDragEnabled(false);
            swipeRecyclerView.setItemViewSwipeEnabled(false);

        }
    }

    public static int getDefaultBackgroundColor(int pos) {
        final Context context = FMApplication.getContext();
        // Odd positions get white and even positions silver gray: position 0 is gray, 1 white, 2
        // gray.
        if ((pos & 1) != 0) {
            return context.getColor(R.color.white);
        }
        return context.getColor(R.color.silver_gray);

    }

    public static boolean validVisibleValue(int bindViewVisible) {
        // Only the three View visibility constants pass; the setters below ignore any other value
        // and keep the old setting.
        return bindViewVisible == View.VISIBLE || bindViewVisible == View.INVISIBLE || bindViewVisible == View.GONE;
    }

    public static class VehicleRecyclerAdapter extends BaseQuickAdapter<VehicleBean, BaseViewHolder> implements Filterable {
        private List<VehicleBean> mVehicleBeans;
        /**
         * Holds the caller's list as passed and is the source every query reads, so queries never
         * narrow an earlier result: filtering for one plate and then another searches the full
         * list both times.
         */
        private final List<VehicleBean> mOrigVehicleBeanList;
        /**
         * These flags apply to every row; the setters do not refresh, so a change shows only on
         * rows bound after it.
         */
        private int bindViewVisible = View.VISIBLE;
        private int goDetailVisible = View.VISIBLE;
        private int checkedVisible = View.GONE;
        private final Context context;
        /**
         * Null unless filtering was enabled in the constructor, in which case getFilter returns
         * null.
         */
        private Filter mFilter;

        public VehicleRecyclerAdapter(List<VehicleBean> vehicleBeans, Context context, boolean isEnableFilter) {
            super(R.layout.vehicle_list_item, vehicleBeans);
            // 参数vehicle_list_item 创建一个 view
            //vehicleBeans 数据源
            //创建一个vh,执行convert将数据源的每条item与itemView的内容绑定。
            this.context = context;
            mOrigVehicleBeanList = vehicleBeans;
            if (isEnableFilter) {
                mFilter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        List<VehicleBean> filterVehicleList = null;
                        // An empty or null query restores the original list object itself as the
                        // data.
                        if (charSequence == null || charSequence.length() == 0) {
                            filterVehicleList = mOrigVehicleBeanList;
                        } else {
                            // A non-empty query against a null source list leaves the result null.
                            if (mOrigVehicleBeanList != null) {
                                filterVehicleList = new LinkedList<>();
                                for (VehicleBean vehicleBean : mOrigVehicleBeanList) {
                                    // Null beans are skipped, and matches go into a new list, so
                                    // the original list is not changed by filtering.
                                    if (vehicleBean != null && StringUtil.containsIgnoreCase(vehicleBean.getPlateNo(), charSequence.toString())) {
                                        filterVehicleList.add(vehicleBean);
                                    }
                                }
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filterVehicleList;
                        return filterResults;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        // Receives what performFiltering returned; the filtered list becomes the
                        // adapter's data, so row positions and getVehicleBeanAt follow it until
                        // the next query.
                        mVehicleBeans = ((List<VehicleBean>) filterResults.values);
                        setNewData(mVehicleBeans);
                        notifyDataSetChanged();

                    }
                };
            }
        }

        public VehicleRecyclerAdapter(List<VehicleBean> vehicleBeans, Context context) {
            this(vehicleBeans, context, false);
        }


        public void setVehicleBindStatusVisible(int bindViewVisible) {
            if(validVisibleValue(bindViewVisible)) {
                this.bindViewVisible = bindViewVisible;
            }
        }

        public void setCheckedVisible(int bindViewVisible) {
            if(validVisibleValue(bindViewVisible)) {
                this.checkedVisible = bindViewVisible;
            }
        }

        public void setVehicleGoDetailVisible(int bindViewVisible) {
            if(validVisibleValue(bindViewVisible)) {
                this.goDetailVisible = bindViewVisible;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, VehicleBean item) {
            //设置view的内容
            if (item == null) return;
            ImageView img_vehicle = helper.itemView.findViewById(R.id.vehicle_image);
            TextView tv_plateNumber = helper.itemView.findViewById(R.id.plateNumber);
            TextView tvFleetName = helper.itemView.findViewById(R.id.fleetName);
            TextView tvBoundStatus = helper.itemView.findViewById(R.id.bound_status);
            ImageView img_forward = helper.itemView.findViewById(R.id.forward_iv);
            ImageView img_checked = helper.itemView.findViewById(R.id.checked_iv);

            // The children are made non-clickable and the row clickable so touches anywhere on the
            // row reach the item view.
            img_vehicle.setClickable(false);
            tv_plateNumber.setClickable(false);
            tvFleetName.setClickable(false);
            tvBoundStatus.setClickable(false);


            helper.itemView.setClickable(true);
            tvBoundStatus.setVisibility(bindViewVisible);
            img_forward.setVisibility(goDetailVisible);
            img_checked.setVisibility(checkedVisible);

            //设置View内容
            if (item.getPlateNo() != null) {
                tv_plateNumber.setText(item.getPlateNo());
            } else {
                // A null plate sets empty text so a recycled row does not keep an earlier
                // vehicle's plate.
                tv_plateNumber.setText("");
            }
            // Strings and colors come from the application context, while the image loading below
            // uses the adapter's own context.
            final Context recContext = FMApplication.getContext();
            final String boundStatus = recContext.getString(item.isHasDevice() ? R.string.bound : R.string.unbound);
            String fleetName = item.getFleetName();
            if (TextUtils.isEmpty(fleetName)) {
                // An empty or null fleet name shows the unassigned label, so the row reads the
                // fleet label, a space, then that label.
                fleetName = recContext.getString(R.string.unassigned);
            }

            tvFleetName.setText(recContext.getString(R.string.fleet) + " " + fleetName);
            // A bitmap already held by the bean is used directly; otherwise the bean's picture
            // path is handed off for loading into the image view.
            if (item.getBitmap() != null) {
                img_vehicle.setImageBitmap(item.getBitmap());
            } else {
                DownloadImageResource.showNetworkImage(item.getPicPath(), context, img_vehicle, R.drawable.forklift_1, 0, true);
            }
            img_forward.setImageResource(R.drawable.ic_arrow_right_gray);
            img_checked.setImageResource(R.drawable.ic_check_green);
            tvBoundStatus.setText(boundStatus);
            final int boundColor;
            // Vehicles with a device show the bound label in the split-line color; those without
            // show unbound in orange-yellow.
            if (item.isHasDevice()) {
                boundColor = ContextCompat.getColor(recContext, R.color.split_line);

            } else {
                boundColor = ContextCompat.getColor(recContext, R.color.orange_yellow);
            }
            tvBoundStatus.setTextColor(boundColor);

            // The row's position in the current data (the list has no header views), so rows
            // alternate colors whether or not a filter result has been published.
            final int idx = helper.getLayoutPosition();
            // The position is stored on the item view so it can be read back from the view later.
            helper.itemView.setTag(idx);

            helper.itemView.setBackgroundColor(VehicleListView.getDefaultBackgroundColor(idx));

        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }
    }
}
