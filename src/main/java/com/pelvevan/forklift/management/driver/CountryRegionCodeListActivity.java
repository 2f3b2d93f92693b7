/*
 * Shows a searchable list of mobile country region codes and returns the one the user taps to the
 * calling activity. onCreate posts an init message to a main-thread Handler, which loads the list
 * through CountryRegionCodeUtil and installs an MCCAdapter. initView reads the code passed in the
 * intent, and that row is checked when the list is built. Search text goes through performFilter
 * into the adapter's Filter, which narrows the list by display name. A tap posts a second message,
 * whose handling puts the chosen code in the result Intent under MobileCountryRegionCode and
 * finishes the activity.
 */
package com.pelvevan.forklift.management.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.utils.CountryRegionCodeUtil;

import java.util.LinkedList;
import java.util.List;

public class CountryRegionCodeListActivity extends BaseActivity
{
    /**
     * Message what-value for loading and showing the list; selection messages use the literal 68.
     */
    private static final int MESSAGE_INIT_LIST_VIEW = 1;
    private static final String TAG = CountryRegionCodeListActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv = null;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView = null;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rv_mcc)
    RecyclerView mMCC_rv = null;

    /**
     * Created in onCreate and set to null in onDestroy; the click listener checks for null before
     * posting.
     */
    private Handler mHandler = null;

    BaseQuickAdapter.OnItemClickListener mItemClickListener = null;

    /**
     * Mobile Country Bean with Region Name & Country Code
     */
    private List<CountryRegionCodeUtil.MobileCountryRegionCodeBean> mMobileCountryRegionCodeBeanList = null;

    /**
     * Bean of the last tapped row, read only while building the result.
     */
    private CountryRegionCodeUtil.MobileCountryRegionCodeBean mSelectedCodeBean = null;

    /**
     * Code from the launching intent, used to pre-check the matching row; null when the extra is
     * absent.
     */
    private String mDefaultCountryRegionCode = null;

    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countey_region_code_list);

        // The no-argument Handler binds to the calling thread's looper, so its messages run on the
        // main thread after the current callback returns.
        mHandler = new Handler()
        {
            public void handleMessage(@NonNull Message msg)
            {
                switch (msg.what)
                {
                    case MESSAGE_INIT_LIST_VIEW: {
                        // By the time this message runs, onCreate has finished, so initView has
                        // already set the layout manager and the default code.
                        mMobileCountryRegionCodeBeanList = CountryRegionCodeUtil.getAllMobileCountryBean(getApplicationContext());
                        setMCCListView(mMobileCountryRegionCodeBeanList);
                        break;
                    }
                    // item selected; arg1 holds the adapter position plus one
                    case 68: {
                        // arg1 carries position plus one; for example the first row posts 1, which
                        // gives index 0. The index is checked against the full loaded list, and
                        // the item is then read from the adapter at that position.
                        int index = msg.arg1 - 1;
                        if ((index > -1) && (index < mMobileCountryRegionCodeBeanList.size())) {
                            MCCAdapter adapter = null;
                            if (mMCC_rv != null) {
                                adapter = (MCCAdapter) mMCC_rv.getAdapter();
                            }
                            mSelectedCodeBean = (adapter != null) ? adapter.getItem(index) : null;
                            Log.d(TAG, "index " + index + " adapter " + ((adapter != null) ? adapter : "NA") + " select " + JSON.toJSONString(mSelectedCodeBean));
                            // The activity returns RESULT_CANCELED with no data unless the chosen
                            // bean has a non-empty code; in both cases it finishes.
                            int result = RESULT_CANCELED;
                            Intent resultData = null;
                            if ((mSelectedCodeBean != null) && (mSelectedCodeBean.getMobileRegionCountryCode() != null) && (!mSelectedCodeBean.getMobileRegionCountryCode().isEmpty())) {
                                result = RESULT_OK;
                                resultData = new Intent();
                                resultData.putExtra("MobileCountryRegionCode", mSelectedCodeBean.getMobileRegionCountryCode());
                                Log.d(TAG, "result code " + result + " mcc " + mSelectedCodeBean.getMobileRegionCountryCode());
                            } else {
                                Log.d(TAG, "invalid mSelectedCodeBean " + ((mSelectedCodeBean != null) ? JSON.toJSONString(mSelectedCodeBean) : "NA"));
                            }
                            setResult(result, resultData);
                            finish();
                        }
                        else {
                            Log.d(TAG, "invalid index " + index);
                        }
                        break;
                    }
                }
            }
        };
        // Posting instead of calling directly delays loading the list until initView below has
        // run.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_INIT_LIST_VIEW));
        // The position is shifted up by one into arg1. The tapped row turns pink at once, before
        // the message is handled.
        mItemClickListener = (adapter, view, position) -> {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(68, position + 1, 0);
                mHandler.sendMessage(msg);
                view.setBackgroundResource(R.color.pink);
            }
        };
        initView();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null)
        {
            // Removing every pending message stops a queued init or selection message from running
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back})
    public void onClick(View v)
    {
        // The back image closes the screen without setting a result, so the caller receives the
        // default RESULT_CANCELED.
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void performFilter(String searchValue)
    {
        // When the adapter has no filter, this only logs a line.
        MCCAdapter adapter = (MCCAdapter) mMCC_rv.getAdapter();
        Filter filter = (adapter != null) ? adapter.getFilter() : null;
        if (filter != null)
        {
            Log.d(TAG, "performFilter " + ((((searchValue != null) && (!searchValue.isEmpty())) ? searchValue : "NA")));
            // Blank or whitespace-only text passes null, which restores the full list. Other text
            // is trimmed and matched, and the completion callback only logs the match count.
            if ((searchValue != null) && (searchValue.trim() != null) && (!searchValue.trim().isEmpty()))
            {
                filter.filter(searchValue.trim(), count -> {
                    Log.d(TAG, "onFilterComplete count " + count);
                });
            }
            else
            {
                filter.filter(null);
            }
        }
        else
        {
            Log.d(TAG, "disable filter");
        }
    }

    private void setMCCListView(@NonNull List<CountryRegionCodeUtil.MobileCountryRegionCodeBean> mmcList)
    {
        // A new adapter is built for every list, always with filtering enabled, and it replaces
        // any adapter already in place.
        MCCAdapter mccAdapter = new MCCAdapter(mmcList, true);
        mccAdapter.setOnItemClickListener(mItemClickListener);
        if ((!mmcList.isEmpty()) && (mDefaultCountryRegionCode != null) && (!mDefaultCountryRegionCode.isEmpty()))
        {
            // Finds the first row whose code equals the default; for example, a match on the third
            // row checks position 2. If no row matches, nothing is checked.
            int index = 0;
            int defaultIndex = -1;
            for (CountryRegionCodeUtil.MobileCountryRegionCodeBean rowItem : mmcList)
            {
                if (mDefaultCountryRegionCode.equals(rowItem.getMobileRegionCountryCode()))
                {
                    defaultIndex = index;
                    break;
                }
                index++;
            }
            if (defaultIndex > -1)
            {
                mccAdapter.setItemChecked(defaultIndex, true);
            }
        }
        mMCC_rv.swapAdapter(mccAdapter, false);
        mMCC_rv.setHasFixedSize(true);
        // Search text typed before the list loaded is submitted again, trimmed, so the new adapter
        // is filtered too; then the search box loses focus.
        if ((mSearchView.getQuery() != null) && ((mSearchView.getQuery().toString() != null)))
        {
            String filter = mSearchView.getQuery().toString();
            if ((filter != null) && (!filter.trim().isEmpty()))
            {
                mSearchView.setQuery(filter.trim(), true);
                mSearchView.clearFocus();
            }
        }
    }

    private void initView()
    {
        Intent intent = getIntent();
        // The default code uses the same extra name as the result.
        mDefaultCountryRegionCode = (intent != null) ? intent.getStringExtra("MobileCountryRegionCode") : null;
        title_tv.setText(R.string.select_mcc);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            public boolean onQueryTextSubmit(String query)
            {
                // Filtering runs only while the search view is expanded and has no submit button.
                // onQueryTextChange uses the same test, so the list updates on every keystroke.
                if ((!mSearchView.isIconified()) && (!mSearchView.isSubmitButtonEnabled()))
                {
                    performFilter(query);
                    return true;
                }
                else
                {
                    return false;
                }
            }
            public boolean onQueryTextChange(String newText)
            {
                Log.d(TAG, "onQueryTextChange " + ((((newText != null) && (!newText.isEmpty())) ? newText : "NA")));
                if ((!mSearchView.isIconified()) && (!mSearchView.isSubmitButtonEnabled()))
                {
                    performFilter(newText);
                    return false;
                }
                else
                {
                    return true;
                }
            }
        });
        // The layout manager is set here, before the posted init message attaches an adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        mMCC_rv.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL);
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        Drawable dividerDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.shape_divider);
        if (dividerDrawable != null)
        {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        mMCC_rv.addItemDecoration(dividerItemDecoration);
        mMCC_rv.setLayoutManager(linearLayoutManager);
    }

    /**
     * Keeps the unfiltered list for its Filter and records checked rows by position in a
     * SparseBooleanArray; convert paints checked rows pink.
     */
    private static class MCCAdapter extends BaseQuickAdapter<CountryRegionCodeUtil.MobileCountryRegionCodeBean, BaseViewHolder> implements Filterable
    {
        @Nullable
        private final List<CountryRegionCodeUtil.MobileCountryRegionCodeBean> mOriginalList;
        private final Filter mFilter;
        private boolean mSingleMode;
        private SparseBooleanArray mSelectMarks;

        public MCCAdapter(@Nullable List<CountryRegionCodeUtil.MobileCountryRegionCodeBean> data, boolean enableFilter)
        {
            super(R.layout.item_2_text_2nd_small, data);
            mOriginalList = data;
            mFilter = (enableFilter ? new Filter()
            {
                protected Filter.FilterResults performFiltering(CharSequence searchValue)
                {
                    // Blank input counts as no filter. Matching is a case-insensitive substring
                    // test on the display name; for example "AN" matches both "Canada" and
                    // "France".
                    String filterString = ((searchValue != null) && (searchValue.toString() != null) && (!searchValue.toString().trim().isEmpty())) ? searchValue.toString() : null;

                    List<CountryRegionCodeUtil.MobileCountryRegionCodeBean> filterMCCList = null;
                    if ((filterString != null) && (!filterString.isEmpty()) && (mOriginalList != null))
                    {
                        filterMCCList = new LinkedList<>();
                        for (CountryRegionCodeUtil.MobileCountryRegionCodeBean srcBean : mOriginalList)
                        {
                            if (srcBean.getDisplayName().toLowerCase().contains(filterString.toLowerCase()))
                            {
                                filterMCCList.add(srcBean);
                            }
                        }
                    }
                    else
                    {
                        // With no usable text, or no original list, the result is the original
                        // list itself.
                        filterMCCList = mOriginalList;
                    }

                    FilterResults fr = new FilterResults();

                    fr.values = filterMCCList;

                    return fr;

                }

                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, Filter.FilterResults results)
                {
                    List<CountryRegionCodeUtil.MobileCountryRegionCodeBean> resultList = (List<CountryRegionCodeUtil.MobileCountryRegionCodeBean>) results.values;
                    // Marks are keyed by position, and positions change when the list is narrowed,
                    // so they are cleared each time; the pre-checked default row loses its
                    // highlight after filtering.
                    mSelectMarks.clear();
                    setNewData(resultList);
                    notifyDataSetChanged();
                }
            } : null);
            mSingleMode = true;
            // The initial capacity is one more than the list size, for example 11 for a 10-row
            // list.
            mSelectMarks = new SparseBooleanArray(1 + ((data != null) ? data.size() : 0));
        }

        public void setItemChecked(int position, boolean isChecked) {
            // Calls with a negative position or empty data are ignored; unchecking deletes the key
            // rather than storing false.
            if ((position > -1) && (mData != null) && !mData.isEmpty()) {
                if (isChecked) {
                    mSelectMarks.put(position, isChecked);
                }
                else {
                    mSelectMarks.delete(position);
                }
            }
        }

        public boolean getItemChecked(int position) {
            return mSelectMarks.get(position, false);
        }

        @Override
        protected void convert(BaseViewHolder helper, CountryRegionCodeUtil.MobileCountryRegionCodeBean item)
        {
            if (item == null) {
                return;
            }
            TextView displayName_tv = helper.itemView.findViewById(R.id.tv_info1);
            TextView regionCountryCode_tv = helper.itemView.findViewById(R.id.tv_info2);
            displayName_tv.setText(item.getDisplayName());
            regionCountryCode_tv.setText(item.getMobileRegionCountryCode());
            // The highlight is looked up by adapter position, so it belongs to the row slot and
            // not to the bean.
            int position = helper.getAdapterPosition();
            boolean isChecked = getItemChecked(position);
            if (isChecked) {
                helper.itemView.setBackgroundResource(R.color.pink);
            }
            else {
                helper.itemView.setBackgroundResource(R.color.white);
            }
        }

        @Override
        public Filter getFilter()
        {
            return mFilter;
        }
    }
}
