/*
 * Lets the user pick a maintenance type from a spinner, toggle its sub-items in grids, and return
 * the picks to the caller. onCreate reads the type list, the start index and any earlier picks
 * from the launching intent, then posts a detail request. The HTTP listener parses the reply into
 * item lists and messages mHandler, which builds the grids and repaints the picked cells. Choosing
 * another spinner entry sets newType, disables OK and fetches again, so the next reply resets the
 * picks. doSave packs the picks into the result intent.
 */
package com.pelvevan.forklift.management.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseGridView;
import com.pelvevan.forklift.bean.MaintenanceTypeDetailBean;
import com.pelvevan.forklift.bean.MaintenanceTypeListBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.HttpManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SelectMaintenanceTypeActivity extends BaseActivity implements AbsListView.MultiChoiceModeListener {
    private static final String TAG = "SelectMaintenanceTypeActivity";
    private Context mContext;

    @BindView(R.id.tv_cancel)
    TextView mBack_iv;
    @BindView(R.id.tv_save)
    TextView mOk_iv;
    @BindView(R.id.tv_title)
    TextView mTitle;

    private View viewM;
    private TextView type,update;
    private BaseGridView gridView1, gridView2;
    private ListView listView;

    private ImageView mIntro1, mIntro2;
    private PopupWindow popupWindow;
    private ProgressBar mProgressBar;

    /**
     * Messages for mHandler. JOB_DONE builds the grids after a parsed reply and queues
     * DONE_SELECTED, which repaints the picks. ENABLE_CLICK turns OK back on after every
     * onSuccess, even when parsing threw.
     */
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_DONE_SELECTED = 2;
    private static final int MESSAGE_ENABLE_CLICK = 3;

    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_save:
                doSave();
                break;
        }
    }

    /**
     * Built in onCreate before the first getMaintenceTypeDetail call, because that call passes
     * this field to HttpManager.
     */
    private HttpManager.HttpListener mMaintenceTypeDetailListener = null;

    /**
     * The full item lists from the latest reply. bottomwindow reads them again to show names and
     * descriptions.
     */
    private List<MaintenanceTypeDetailBean.Item> maintenceList = new ArrayList<>();
    private List<MaintenanceTypeDetailBean.Item> repairList = new ArrayList<>();
    private List<MaintenanceTypeListBean> typeListBean = new ArrayList<>();

    /**
     * True between a spinner change and the next reply. While it is set, the reply discards the
     * old picks.
     */
    private boolean newType = false;
    private Spinner spinner;
    private String currentId, currentName;
    private List<String> idList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    /**
     * Names the user has picked. onCreate may replace them with the intent's lists, which are null
     * when the extra is absent; the DONE_SELECTED pass checks for null.
     */
    private List<String> secRepirItem = new ArrayList<>();
    private List<String> secUpdateItem = new ArrayList<>();
    private List<String> secMaintenanceItem = new ArrayList<>();
    /**
     * Names shown in the grids, so grid position i is item i here. They are rebuilt on every
     * reply.
     */
    private List<String> typeRepirList = new ArrayList<>();
    private List<String> typeUpdateList = new ArrayList<>();
    private List<String> typeMaintenanceList = new ArrayList<>();
    /**
     * Taken from the selected bean. Value 1 shows two grids (replacement and maintenance); any
     * other value shows one grid of repair items.
     */
    public int category = 1;
    /**
     * Spinner position of the current type, returned as selected_index.
     */
    private int secIndex;

    /**
     * Created during activity construction, so it runs on the main thread. The listener's results
     * reach the views through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_JOB_DONE:
                    mProgressBar.setVisibility(View.GONE);
                    // For category 1, gridView1 lists type-1 (replacement) names and gridView2
                    // lists type-2 (maintenance) names. A tap toggles the name in the matching
                    // pick list and swaps the cell background.
                    if (category == 1) {
                        gridView1.setVisibility(View.VISIBLE);
                        gridView2.setVisibility(View.VISIBLE);
                        gridView1.setAdapter(new ArrayAdapter<>(mContext,
                                R.layout.list_simple_type_sec, typeUpdateList));
                        gridView2.setAdapter(new ArrayAdapter<>(mContext,
                                R.layout.list_simple_type_sec, typeMaintenanceList));
                        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Example: tapping an unpicked cell adds its name and highlights
                                // it; tapping the same cell again removes the name and restores
                                // shape_main_edit.
                                if (secUpdateItem.contains(typeUpdateList.get(position))) {
                                    secUpdateItem.remove(typeUpdateList.get(position));
                                    view.setBackgroundResource(R.drawable.shape_main_edit);
                                } else {
                                    secUpdateItem.add(typeUpdateList.get(position));
                                    view.setBackgroundResource(R.drawable.shape_selected);
                                }
                            }
                        });
                        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (secMaintenanceItem.contains(typeMaintenanceList.get(position))) {
                                    secMaintenanceItem.remove(typeMaintenanceList.get(position));
                                    view.setBackgroundResource(R.drawable.shape_main_edit);
                                } else {
                                    secMaintenanceItem.add(typeMaintenanceList.get(position));
                                    // Picked maintenance cells get the blue_green color instead of
                                    // the shape_selected drawable.
                                    view.setBackgroundColor(getColor(R.color.blue_green));
                                }
                            }
                        });
                    } else {
                        gridView1.setVisibility(View.VISIBLE);
                        gridView1.setAdapter(new ArrayAdapter<>(mContext,
                                R.layout.list_simple_type, typeRepirList));
                        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (secRepirItem.contains(typeRepirList.get(position))) {
                                    secRepirItem.remove(typeRepirList.get(position));
                                    view.setBackgroundResource(R.drawable.shape_main_edit);
                                } else {
                                    secRepirItem.add(typeRepirList.get(position));
                                    view.setBackgroundResource(R.drawable.shape_selected);
                                }
                            }
                        });
                    }
                    // The repaint goes through the queue, so it runs only after this message has
                    // finished setting the new adapters.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DONE_SELECTED));
                    break;
                case MESSAGE_ENABLE_CLICK:
                    mOk_iv.setClickable(true);
                    break;
                case MESSAGE_DONE_SELECTED:
                    // For category 1, every cell whose name is not picked is reset to the unpicked
                    // shape. The repair pass only marks picked cells. Both rely on getChildAt(i)
                    // being the cell for list position i.
                    if (category == 1) {
                        for (int i = 0; i < typeUpdateList.size(); i++) {
                            if (secUpdateItem == null || !secUpdateItem.contains(typeUpdateList.get(i)))
                                gridView1.getChildAt(i).setBackgroundResource(R.drawable.shape_main_edit);
                        }
                        for (int i = 0; i < typeMaintenanceList.size(); i++) {
                            if (secMaintenanceItem == null || !secMaintenanceItem.contains(typeMaintenanceList.get(i)))
                                gridView2.getChildAt(i).setBackgroundResource(R.drawable.shape_main_edit);
                        }
                    } else {
                        for (int i = 0; i < typeRepirList.size(); i++) {
                            Log.e(TAG, "secRepirItem" + secRepirItem);
                            if (secRepirItem != null && secRepirItem.contains(typeRepirList.get(i))) {
                                gridView1.getChildAt(i).setBackgroundResource(R.drawable.shape_selected);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Refuses with a toast when nothing is picked for the current category. For category 1, a
     * single maintenance pick with no update pick is enough. Otherwise it returns the name, id,
     * all three pick lists and secIndex with result code 1, then closes.
     */
    public void doSave() {
        if ((category == 1 && secUpdateItem.size() == 0 && secMaintenanceItem.size() == 0) ||
                (category == 2 && secRepirItem.size() == 0)) {
            FMApplication.showToast(getString(R.string.remind_to_select));
        } else {
            Intent intent = new Intent();
            intent.putExtra("type_name", currentName);
            intent.putExtra("type_id", currentId);
            // The Serializable casts hold because these fields contain either ArrayLists or lists
            // read back from Serializable extras.
            intent.putExtra("update_type", (Serializable) secUpdateItem);
            intent.putExtra("maintenance_type", (Serializable) secMaintenanceItem);
            intent.putExtra("repair_type", (Serializable) secRepirItem);
            intent.putExtra("selected_index", secIndex);
            setResult(1, intent);
            finish();
        }
    }


    /**
     * Sets the window's alpha with dimming behind. bottomwindow uses 0.5 while its popup is open,
     * and its dismiss listener restores 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Scratch lists refilled on each bottomwindow call. Index i in both lists belongs to the same
     * item.
     */
    List<String> itemNames = new ArrayList<>(), itemInfos = new ArrayList<>();

    /**
     * Shows a bottom popup with the names and descriptions of one item kind from the last reply: 1
     * replacement, 2 maintenance, 3 repair. The early return stops a second popup from stacking
     * while one is showing.
     */
    void bottomwindow(final int type) {
        if ((popupWindow != null) && popupWindow.isShowing())
            return;
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.introduction_popup, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_select_maintenance_type, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        if (type == 1)
            title.setText(R.string.description_of_replacement_items);
        else if (type == 2)
            title.setText(R.string.description_of_maintenance_items);
        else
            title.setText(R.string.description_of_repair_items);
        ListView mList = (ListView) layout.findViewById(R.id.item_list);
        TextView close = (TextView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        String[] from = new String[]{"name", "info"};
        int[] to = new int[]{R.id.name, R.id.info};
        itemNames.clear();
        itemInfos.clear();
        // Kind 3 is read from repairList; kinds 1 and 2 are read from maintenceList. Only items
        // whose item type equals the requested kind are kept.
        if (type == 3) {
            if (repairList != null && repairList.size() > 0) {
                for (int i = 0; i < repairList.size(); i++) {
                    if (repairList.get(i).getItemType() == type) {
                        itemNames.add(repairList.get(i).getItemName());
                        itemInfos.add(repairList.get(i).getItemInfo());
                    }
                }
            }
        } else {
            if (maintenceList != null && maintenceList.size() > 0) {
                for (int i = 0; i < maintenceList.size(); i++) {
                    if (maintenceList.get(i).getItemType() == type) {
                        itemNames.add(maintenceList.get(i).getItemName());
                        itemInfos.add(maintenceList.get(i).getItemInfo());
                    }
                }
            }
        }
        // The keys "name" and "info" match the from array, which SimpleAdapter maps onto R.id.name
        // and R.id.info in each row.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < itemNames.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", itemNames.get(i));
            map.put("info", itemInfos.get(i));
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listview_maintenance_info, from, to);
        mList.setAdapter(adapter);
        // Outside taps and back then dismiss the popup, which fires the listener that restores the
        // window alpha.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_maintenance_type);
        mTitle.setText(R.string.select_maintenance_type);
        mOk_iv.setText(R.string.ok);
        mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
        viewM = findViewById(R.id.maintenace_item);
        type = (TextView) findViewById(R.id.type);
        update = (TextView) findViewById(R.id.update);
        gridView1 = (BaseGridView) findViewById(R.id.gridview1);
        gridView2 = (BaseGridView) findViewById(R.id.gridview2);
        // The base context feeds every ArrayAdapter built here and in mHandler.
        mContext = this.getBaseContext();
        spinner = (Spinner) findViewById(R.id.spinner_order);
        mIntro1 = (ImageView) findViewById(R.id.intro1);
        mIntro2 = (ImageView) findViewById(R.id.intro2);
        // OK stays disabled until the first successful response sends ENABLE_CLICK.
        mOk_iv.setClickable(false);
        mIntro1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first info icon describes whatever gridView1 holds: repair items for
                // category 2, replacement items otherwise.
                if (category == 2)
                    bottomwindow(3);
                else
                    bottomwindow(1);
            }
        });
        mIntro2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomwindow(2);
            }
        });

        mMaintenceTypeDetailListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                // Each reply gets fresh lists, so adapters set on earlier replies keep their old
                // data until JOB_DONE sets new ones.
                typeUpdateList = new ArrayList<>();
                typeMaintenanceList = new ArrayList<>();
                typeRepirList = new ArrayList<>();
                try {
                    String res = response.string();
                    final JSONObject json = new JSONObject(res);
                    // The reply's own Category field picks the branch. "2" keeps the type-3 items
                    // as repair names; anything else sorts type-1 items into the update list and
                    // type-2 items into the maintenance list, ignoring other types.
                    if (json.getString("Category").equals("2")) {
                        typeRepirList.clear();
                        repairList = JSON.parseObject(json.toString(),
                                MaintenanceTypeDetailBean.class).getItems();
                        for (int i = 0; i < repairList.size(); i++) {
                            if (repairList.get(i).getItemType() == 3)
                                typeRepirList.add(repairList.get(i).getItemName());
                        }
                        // After a type switch, repair picks start empty.
                        if (newType)
                            secRepirItem.clear();

                    } else {
                        maintenceList = JSON.parseObject(json.toString(),
                                MaintenanceTypeDetailBean.class).getItems();
                        for (int i = 0; i < maintenceList.size(); i++) {
                            if (maintenceList.get(i).getItemType() == 1)
                                typeUpdateList.add(maintenceList.get(i).getItemName());
                            if (maintenceList.get(i).getItemType() == 2) {
                                typeMaintenanceList.add(maintenceList.get(i).getItemName());
                            }
                        }
                        // After a type switch in the maintenance branch, every item starts picked.
                        // Example: a reply with two type-1 and three type-2 items fills
                        // secUpdateItem with the two names and secMaintenanceItem with the three.
                        if (newType) {
                            secUpdateItem.clear();
                            secMaintenanceItem.clear();
                            for (int i = 0; i < typeUpdateList.size(); i++)
                                secUpdateItem.add(typeUpdateList.get(i));
                            for (int i = 0; i < typeMaintenanceList.size(); i++)
                                secMaintenanceItem.add(typeMaintenanceList.get(i));
                        }
                    }
                    synchronized (this) {
                        newType = false;
                    }
                    // Reached only when parsing succeeded. ENABLE_CLICK below is sent in either
                    // case.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
            }

            @Override
            public void onFailure(ResponseBody response, int code) {
                // Only the spinner stops: OK stays disabled, since the grids and picks still
                // belong to the previous type while currentId already names the new one.
                mHandler.post(() -> mProgressBar.setVisibility(View.GONE));
            }

            @Override
            public void update(double progress, boolean done) {

            }
        };

        // Extras read here: "bean" (all types), "selected_index", and either "repair_type" or
        // "update_type"/"maintenance_type" for the earlier picks.
        Intent intent = getIntent();
        typeListBean =
                (List<MaintenanceTypeListBean>) intent.getSerializableExtra("bean");
        secIndex = intent.getIntExtra("selected_index", 0);

        // Without a type list, nothing is fetched, the spinner stays empty and OK stays disabled.
        if (typeListBean != null && typeListBean.size() != 0) {
            // secIndex indexes the bean list unchecked, so the caller must pass a position inside
            // it.
            category = typeListBean.get(secIndex).getCategory();
            if (category == 2) {
                type.setText(R.string.repair_type);
                update.setText(R.string.repair_item);
                viewM.setVisibility(View.GONE);
                // For repair, the maintenance section is hidden and the labels are changed.
                secRepirItem = (List<String>) intent.
                        getSerializableExtra("repair_type");
            } else {
                secUpdateItem = (List<String>) intent.
                        getSerializableExtra("update_type");
                secMaintenanceItem = (List<String>) intent.
                        getSerializableExtra("maintenance_type");
            }
            currentId = typeListBean.get(secIndex).getId();
            currentName = typeListBean.get(secIndex).getName();
            getMaintenceTypeDetail();
            // idList and nameList are parallel to typeListBean, so a spinner position is also a
            // bean index.
            for (int i = 0; i < typeListBean.size(); i++) {
                idList.add(typeListBean.get(i).getId());
                nameList.add(typeListBean.get(i).getName());
            }
        }
        if (nameList != null && nameList.size() > 0) {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_spinner_dropdown_item, nameList);
            spinner.setAdapter(spinnerAdapter);
            // This call can deliver a selection callback for secIndex itself; the pos != secIndex
            // check turns that callback into a no-op.
            spinner.setSelection(secIndex, true);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Switching type disables OK, shows the progress bar and hides the grids until
                    // the reply arrives. It then records the new id, name and index before
                    // fetching.
                    if (pos != secIndex) {
                        mOk_iv.setClickable(false);
                        mProgressBar.setVisibility(View.VISIBLE);
                        if (category == 2)
                            gridView1.setVisibility(View.GONE);
                        else {
                            gridView1.setVisibility(View.GONE);
                            gridView2.setVisibility(View.GONE);
                        }
                        synchronized (this) {
                            newType = true;
                        }
                        currentId = typeListBean.get(pos).getId();
                        currentName = typeListBean.get(pos).getName();
                        secIndex = pos;
                        getMaintenceTypeDetail();
                        Log.e(TAG, "POS" + pos + "SEC" + secIndex + "newType" + newType);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Posts {"Id": currentId} with the stored token (null if none is saved) to the detail URL. The
     * reply goes to mMaintenceTypeDetailListener, so that listener must already be assigned.
     */
    private void getMaintenceTypeDetail() {
        String token = FMApplication.getSharedPreferences().getString(
                "token", null);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("Id", currentId);
        HttpManager.getInstance().post(HttpAPI.getMaintenanceTypeDetailUrl(),
                mMaintenceTypeDetailListener, params, token);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false means the multi-choice action mode is never started, so the other
        // callbacks here have nothing to handle.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
