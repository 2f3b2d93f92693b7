/*
 * Shows a single-choice list of reminder types loaded from the server, lets the user add a type by
 * name or delete the selected one, and can return the chosen type to the calling screen as an
 * activity result. Button clicks, list taps, dialog confirmations and server results are all
 * posted as Messages to one Handler built in onCreate, whose switch on message.what holds the
 * screen's logic. Two lists are kept side by side: mReminderTypeBeanList holds the beans, and
 * mReminderTypeNameList, which backs the adapter, holds their non-empty names, so positions line
 * up only while every bean has a name. onCreate must create the HTTP listeners before initViews,
 * because initViews uses the query listener to start loading. After each load or add, the type id
 * passed in the intent is preselected by simulating a click on its row.
 */
package com.pelvevan.forklift.management.reminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.ReminderTypeBean;
import com.pelvevan.forklift.dialog.AlertDialogFragment;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.dialog.EditableConfirmDialog;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ReminderHttpHelper;

import java.util.LinkedList;
import java.util.List;

public class ReminderTypeListActivity extends BaseActivity {
    private static final String TAG = ReminderTypeListActivity.class.getSimpleName();
    /**
     * Gates the preselection in the MESSAGE_INIT_LIST_VIEW case; because it is a constant true,
     * that case always runs.
     */
    private static final boolean ENABLE_QUERY_TYPE_LIST = true;

    /**
     * Named what codes for mHandler; the list click (68), the back result (56) and the server
     * results (1022, 1026, 1028) appear as bare numbers in the switch instead.
     */
    private static final int MESSAGE_EVENT_DATA_SET_CHANGE = 1;
    private static final int MESSAGE_EVENT_SHOW_ADD_TYPE_UI = 2;
    private static final int MESSAGE_EVENT_REQUIRE_DELETE_TYPE = 4;
    private static final int MESSAGE_EVENT_REQUIRE_ADD_TYPE = 5;
    private static final int MESSAGE_EVENT_CONFIRM_DELETE_TYPE = 7;
    private static final int MESSAGE_INIT_LIST_VIEW = 8;

    /**
     * Fragment tags under which the add, delete-confirm and delete-result dialogs are shown
     * through the support fragment manager.
     */
    private static final String NEW_TYPE_DIALOG_TAG = "NewReminderTypeDialog";
    private static final String DELETE_TYPE_DIALOG_TAG = "DeleteReminderTypeDialog";
    private static final String DELETE_TYPE_RESULT_DIALOG_TAG = "DeleteReminderTypeResultDialog";

    /**
     * Created in onCreate and set to null in onDestroy; it receives UI events and is handed to the
     * HTTP helpers.
     */
    private Handler mHandler;
    private boolean mInputTypeInvalid;
    /**
     * Value of the Target extra, passed to both the list query and the add request.
     */
    private String mTargetType;
    /**
     * Backing list of the ArrayAdapter; it holds only non-empty names, so it matches
     * mReminderTypeBeanList index for index only while every bean has a name.
     */
    private List<String> mReminderTypeNameList;
    private HttpManager.HttpListener mReminderTypeQueryHttpListener;
    /**
     * When true, the back button returns the selection as a result instead of just finishing.
     */
    private boolean mEnableSendResult;
    /**
     * Type id from the intent; it is preselected after each list load or add and returned as a
     * fallback when nothing was tapped.
     */
    private String mReminderTypeId;
    /**
     * Bean of the last clicked row; null when nothing is selected or after the selected type is
     * deleted.
     */
    private ReminderTypeBean mReminderTypeBean;
    /**
     * Stays null until the first successful list query, which is why adding is refused with a wait
     * toast before then.
     */
    private List<ReminderTypeBean> mReminderTypeBeanList;
    /**
     * Position of mReminderTypeBean in mReminderTypeBeanList, -1 for none; the delete button needs
     * it to be in range.
     */
    private int mSelectedIndex = -1;
    /**
     * Shared by all dialog buttons; it only dismisses the dialog.
     */
    private BaseDialogFragment.OnDialogClickListener onDialogClickListener;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.upload_progress)
    ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_reminder_type)
    ListView lv_reminder_type;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;

    private static final int MESSAGE_EVENT_RESPONSE_DELETE_TYPE = 6;

    private HttpManager.HttpListener mReminderTypeAddListener;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder_type_list);

        // Created in onCreate on the main thread, so this handler runs on the main looper and the
        // cases below can touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message message) {
                // index and toastInfo are shared by the cases; if toastInfo is non-null at the
                // end, it is shown once after the switch.
                int index = -1;
                String toastInfo = null;
                Log.d(TAG,"handleMessage " + message.what);

                switch (message.what) {
                    case MESSAGE_EVENT_DATA_SET_CHANGE:
                        if (message.obj != null) {
                            // Appends to the current lists instead of replacing them; names are
                            // always appended but beans only when arg1 is non-zero, so an arg1 of
                            // 0 adds rows without matching beans.
                            List<ReminderTypeBean> reminderTypeBeans = (List<ReminderTypeBean>) message.obj;
                            if (!reminderTypeBeans.isEmpty()) {
                                for (ReminderTypeBean reminderTypeBean : reminderTypeBeans) {
                                    if (reminderTypeBean.getName() != null && !reminderTypeBean.getName().isEmpty()) {
                                        mReminderTypeNameList.add(reminderTypeBean.getName());
                                    }
                                    if (message.arg1 != 0) {
                                        mReminderTypeBeanList.add(reminderTypeBean);
                                    }
                                }

                                ((ArrayAdapter)lv_reminder_type.getAdapter()).notifyDataSetChanged();
                            }
                        }
                        break;
                    case MESSAGE_EVENT_REQUIRE_DELETE_TYPE:
                        // Ignores the press when no row is selected or when the index no longer
                        // fits the bean list.
                        if (mSelectedIndex > -1 && mSelectedIndex < mReminderTypeBeanList.size()) {
                            showDeleteItemDialog(mReminderTypeBeanList.get(mSelectedIndex).getId());
                        }
                        break;
                    case MESSAGE_EVENT_SHOW_ADD_TYPE_UI:
                        // The bean list is non-null only after a successful load, so adding waits
                        // until the existing names are known for the duplicate check.
                        if (mReminderTypeBeanList != null) {
                            showAddItemDialog();
                        } else {
                            FMApplication.showToast(R.string.remind_wait_for_loading);
                        }
                        break;
                    case MESSAGE_INIT_LIST_VIEW:
                        if (ENABLE_QUERY_TYPE_LIST) {
                            // obj carries the id to preselect; performItemClick runs the item
                            // click listener, which posts message 68, so selection state is set
                            // exactly as if the user had tapped the row.
                            if (lv_reminder_type != null && lv_reminder_type.getAdapter() != null && message.obj instanceof String) {
                                String reminderTypeId = (String)message.obj;
                                if (reminderTypeId != null && !reminderTypeId.isEmpty()) {
                                    index = findReminderType(reminderTypeId, true);
                                    if (index > -1 && index < lv_reminder_type.getAdapter().getCount()) {
                                        lv_reminder_type.performItemClick(null, index, lv_reminder_type.getAdapter().getItemId(index));
                                    }
                                }
                                Log.d(TAG, "default index " + index + " adapter count " + lv_reminder_type.getAdapter().getCount());
                            }
                        }
                        break;
                    case MESSAGE_EVENT_CONFIRM_DELETE_TYPE:
                        // An arg1 of 10 marks a confirmation built by showDeleteItemDialog, whose
                        // obj carries the type id.
                        if (message.arg1 == 10) {
                            String token = FMApplication.getSharedPreferences().getString("token", null);
                            if (message.obj instanceof String) {
                                // Here this is the Handler itself, not the activity, so the delete
                                // helper is built around mHandler like the other listeners.
                                BaseHttpHelper httpHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(132, this);

                                httpHelper.setContextId((String)message.obj);
                                ReminderHttpHelper.deleteReminderType(
                                        httpHelper, token, (String)message.obj);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case MESSAGE_EVENT_REQUIRE_ADD_TYPE:
                        if (message.arg1 == 10) {
                            Log.d(TAG, " message string " + (message.obj != null ? message.obj : "NA"));
                            if (message.obj != null) {
                                // The text is trimmed, so "  Oil " is both checked and sent as
                                // "Oil"; an all-blank entry stops here and sends no request.
                                String addTypeTemp = ((String)message.obj).trim();
                                int i = -1;
                                if (addTypeTemp.isEmpty()) {
                                    break;
                                }

                                // case-insensitive lookup of an existing type with the same name
                                if (!addTypeTemp.isEmpty()) {
                                    int position = 0;
                                    // Example: with names [Oil, Tyres], entering oil matches
                                    // position 0, so only the already-exists toast is shown.
                                    for (String name : mReminderTypeNameList) {
                                        if (addTypeTemp.compareToIgnoreCase(name) == 0) {
                                            i = position;
                                            break;
                                        }
                                        ++position;
                                    }
                                }

                                // With no match, the add request is sent with the current Target
                                // value, and the progress bar stays visible until the add result
                                // case hides it.
                                if (i < 0) {
                                    String token =
                                            FMApplication.getSharedPreferences().getString("token", null);
                                    progressBar.setVisibility(View.VISIBLE);
                                    ReminderHttpHelper.addReminderType(mReminderTypeAddListener, token, addTypeTemp, mTargetType, null);
                                } else {
                                    FMApplication.showToast(R.string.reminder_reminder_type_already_exist);
                                }
                            }
                        }
                        break;
                    case 68:
                        // list item selected, arg1 is position + 1
                        index = message.arg1 - 1;
                        // Selection is stored only while both lists have the same size, because
                        // the adapter position is used directly as an index into the bean list.
                        if (index > -1 && index < lv_reminder_type.getAdapter().getCount()
                                && mReminderTypeBeanList.size() == mReminderTypeNameList.size()) {
                            mReminderTypeBean = mReminderTypeBeanList.get(index);
                            mSelectedIndex = index;
                            Log.d(TAG, "mReminderTypeBean " + JSON.toJSONString(mReminderTypeBean)
                                    + " message.arg1 = " + message.arg1);
                        }
                        break;
                    case 1022:
                        // reminder type list query result
                        progressBar.setVisibility(View.GONE);
                        // An arg1 of 1 marks success; the bean list is replaced by the received
                        // list and the names are rebuilt from scratch.
                        if (message.arg1 == 1) {
                            if (message.obj != null) {
                                List<ReminderTypeBean> typeBeanList = (List<ReminderTypeBean>) message.obj;
                                mReminderTypeNameList.clear();
                                if (typeBeanList != null) {
                                    mReminderTypeBeanList = typeBeanList;
                                    for (ReminderTypeBean reminderTypeBean : typeBeanList) {
                                        if (reminderTypeBean.getName() != null && !reminderTypeBean.getName().isEmpty()) {
                                            mReminderTypeNameList.add(reminderTypeBean.getName());
                                        }
                                    }
                                }

                                ((ArrayAdapter)lv_reminder_type.getAdapter()).notifyDataSetChanged();
                                // Reapplies the intent's preselected id now that rows exist; the
                                // adapter is notified first so the item count checked in that case
                                // is current.
                                sendMessage(obtainMessage(MESSAGE_INIT_LIST_VIEW, mReminderTypeId));
                            }
                        } else {
                            // The failure text is the generic message followed by any ErrorMessage
                            // from the data bundle.
                            String errorInfo = getString(R.string.fail_to_get_reminder_type_list);
                            Bundle bundle = message.getData();
                            if (bundle != null) {
                                String errorMsg = bundle.getString("ErrorMessage", null);
                                if (errorMsg != null && !errorMsg.isEmpty()) {
                                    errorInfo += errorMsg;
                                }
                            }

                            FMApplication.showToast(errorInfo);
                        }
                        break;
                    case 1026:
                        // add reminder type result
                        progressBar.setVisibility(View.GONE);
                        if (message.arg1 == 1) {
                            List<ReminderTypeBean> typeBeanList = (List<ReminderTypeBean>) message.obj;
                            if (typeBeanList != null && !typeBeanList.isEmpty()) {
                                toastInfo = getString(R.string.add_reminder_type_successfully);

                                // Prepends the existing beans to the new ones and sorts the merged
                                // list; for example, existing [A, B] plus new [C] gives [A, B, C]
                                // before sorting.
                                typeBeanList.addAll(0, mReminderTypeBeanList);
                                mReminderTypeBeanList = ReminderHttpHelper.sortReminderTypeList(typeBeanList);
                                if (mReminderTypeBean != null && mReminderTypeBean.getId() != null) {
                                    // Sorting can move rows, so the selected position is looked up
                                    // again by id rather than kept.
                                    mSelectedIndex = findReminderType(mReminderTypeBean.getId(), true);
                                }
                                mReminderTypeNameList.clear();
                                for (ReminderTypeBean reminderTypeBean : mReminderTypeBeanList) {
                                    if (reminderTypeBean.getName() != null && !reminderTypeBean.getName().isEmpty()) {
                                        mReminderTypeNameList.add(reminderTypeBean.getName());
                                    }
                                }

                                ((ArrayAdapter)lv_reminder_type.getAdapter()).notifyDataSetChanged();
                                // Only the intent's id is clicked again here; a row the user
                                // tapped keeps its bean and re-found index but is not re-clicked.
                                sendMessage(obtainMessage(MESSAGE_INIT_LIST_VIEW, mReminderTypeId));
                            }
                        } else {
                            toastInfo = getString(R.string.fail_to_add_reminder_type);
                        }
                        break;
                    case 1028:
                        // delete reminder type result
                        progressBar.setVisibility(View.GONE);
                        if (message.arg1 == 1) {
                            // The deleted id comes from OpaqueID in the data bundle; a missing or
                            // unknown id leaves the lists unchanged and shows no toast.
                            String reminderTypeId = message.getData().getString("OpaqueID", null);
                            if (reminderTypeId != null && !reminderTypeId.isEmpty()) {
                                index = findReminderType(reminderTypeId, true);
                                if (index > -1) {
                                    ReminderTypeBean reminderTypeBean;
                                    toastInfo = getString(R.string.delete_reminder_type_successfully);
                                    // Removes the same index from both lists, which relies on the
                                    // two lists being aligned.
                                    mReminderTypeNameList.remove(index);
                                    reminderTypeBean = mReminderTypeBeanList.get(index);

                                    if (reminderTypeBean.getId() != null && !reminderTypeBean.getId().isEmpty()) {
                                        // When the deleted row was checked only by preselection
                                        // and no tap was recorded, its check mark is cleared.
                                        if (reminderTypeBean.getId().equals(mReminderTypeId) && mReminderTypeBean == null) {
                                            lv_reminder_type.clearChoices();
                                        }
                                        // Deleting the tapped row also drops the stored selection,
                                        // so later deletes and the returned result cannot use the
                                        // removed bean.
                                        if (mReminderTypeBean != null && reminderTypeBean.getId().equals(mReminderTypeBean.getId())) {
                                            lv_reminder_type.clearChoices();
                                            mReminderTypeBean = null;
                                            mSelectedIndex = -1;
                                        }
                                    }
                                    mReminderTypeBeanList.remove(index);
                                    ((ArrayAdapter)lv_reminder_type.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        } else {
                            String tips;
                            toastInfo = getString(R.string.remind_fail_to_delete_reminder_type);
                            Bundle bundle = message.getData();
                            // The ErrorMessage text is appended to the toast and also parsed as
                            // JSON to read its code field; without that text, errCode stays 0.
                            String errorMsg = bundle != null ? bundle.getString("ErrorMessage", null) : null;
                            int errCode = 0;
                            if (errorMsg != null) {
                                toastInfo += errorMsg;

                                JSONObject object = JSON.parseObject(errorMsg);
                                errCode = object.getIntValue("code");
                            }

                            if (errCode == 525016) {
                                // 525016: the reminder type is in use and cannot be deleted
                                tips = getString(R.string.remind_fail_reminder_type_is_used);
                            } else {
                                tips = toastInfo;
                            }

                            // For the in-use code the toast is suppressed and only the dialog
                            // shows the in-use text; for other codes the dialog and the toast show
                            // the same combined text.
                            if (errCode == 525016) {
                                toastInfo = null;
                            }

                            // The dialog appears only when arg1 is 2, so other failure codes fall
                            // back to the toast alone.
                            showDeleteItemResultDialog(message.arg1, tips);
                        }
                        break;
                    case 56:
                        // return the selected type to the caller
                        if (message.arg1 == 1) {
                            Intent intent = new Intent();
                            int resultCode = RESULT_CANCELED;
                            // With a tapped bean, the result carries its id, its non-empty name
                            // and the bean; with only the intent id, it carries that id plus
                            // ObjectInvalid; with neither, the result is RESULT_CANCELED with an
                            // empty intent.
                            if (mReminderTypeBean != null || mReminderTypeId != null) {
                                if (mReminderTypeBean != null) {
                                    intent.putExtra("ReminderTypeID", mReminderTypeBean.getId());
                                    if (mReminderTypeBean.getName() != null && !mReminderTypeBean.getName().isEmpty()) {
                                        intent.putExtra("ReminderTypeNAME", mReminderTypeBean.getName());
                                        Log.d(TAG, "KEY_REMINDER_TYPE_NAME "+mReminderTypeBean.getName());
                                    }
                                    intent.putExtra("ObjectBean", mReminderTypeBean);
                                } else {
                                    intent.putExtra("ReminderTypeID", mReminderTypeId);
                                    intent.putExtra("ObjectInvalid", true);
                                }
                                resultCode = RESULT_FIRST_USER;
                            }

                            setResult(resultCode, intent);
                            finish();
                        }
                        break;
                }

                if (toastInfo != null) {
                    FMApplication.showToast(toastInfo);
                }
            }
        };

        onDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogFragment dialogFragment, Message extra) {
                dialogFragment.dismissAllowingStateLoss();
            }
        };

        // Both listeners must exist before initViews, which starts the list query with the query
        // listener.
        mReminderTypeAddListener = BaseHttpHelper.newInstance(130, mHandler);
        mReminderTypeQueryHttpListener = BaseHttpHelper.newInstance(129, mHandler);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops queued messages so no case runs against the views after destruction; the back
            // branch in onClick checks for the null handler that remains.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Returns the position in mReminderTypeBeanList of the first bean whose id, or name when
     * lookupIdField is false, equals the key exactly; it returns -1 for no match, a null list or
     * an empty key; for example, ids [a, b, c] and key b give 1.
     */
    private int findReminderType(@NonNull String reminderTypeOfIdOrName, boolean lookupIdField) {
        int index = 0;

        if (mReminderTypeBeanList != null && !reminderTypeOfIdOrName.isEmpty()) {
            for (ReminderTypeBean reminderTypeBean : mReminderTypeBeanList) {
                if (lookupIdField) {
                    if (reminderTypeOfIdOrName.equals(reminderTypeBean.getId())) {
                        return index;
                    }
                } else {
                    if (reminderTypeOfIdOrName.equals(reminderTypeBean.getName())) {
                        return index;
                    }
                }

                ++index;
            }
        }

        return -1;
    }

    /**
     * Builds an editable dialog whose OK button carries a MESSAGE_EVENT_REQUIRE_ADD_TYPE message
     * with an arg1 of 10, the marker that handler case checks; the length of the input is capped
     * by the reminder_type_max_length integer resource.
     */
    private void showAddItemDialog() {
        EditableConfirmDialog.Builder builder = new EditableConfirmDialog.Builder();
        Message extra;
        int maxEditLength;

        builder.setTitle(getString(R.string.add_reminder_type));
        builder.setHintMessage(getString(R.string.remind_input_other_reminder_type));
        extra = mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_ADD_TYPE, 10, 0);
        builder.setPositiveButton(getString(R.string.ok), extra, onDialogClickListener);
        builder.setNegativeButton(getString(R.string.cancel), null, onDialogClickListener);
        maxEditLength = getResources().getInteger(R.integer.reminder_type_max_length);
        builder.setMaxEditLength(maxEditLength);
        builder.show(getSupportFragmentManager(), NEW_TYPE_DIALOG_TAG);
    }

    /**
     * Asks for confirmation before deleting; the OK message carries the type id in obj and an arg1
     * of 10 for the MESSAGE_EVENT_CONFIRM_DELETE_TYPE case.
     */
    private void showDeleteItemDialog(@NonNull String reminderTypeId) {
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        Message extra;
        Context appContext = FMApplication.getContext();

        builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(appContext.getString(R.string.are_you_sure_delete_the_reminder_type));
        extra = mHandler.obtainMessage(MESSAGE_EVENT_CONFIRM_DELETE_TYPE, 10, 0);
        extra.obj = reminderTypeId;
        builder.setPositiveButton(getString(R.string.ok), extra, onDialogClickListener);
        builder.setNegativeButton(getString(R.string.cancel), null, onDialogClickListener);
        builder.show(getSupportFragmentManager(), DELETE_TYPE_DIALOG_TAG);
    }

    /**
     * Shows an alert with the given text only when responseCode is 2; any other code shows
     * nothing.
     */
    private void showDeleteItemResultDialog(int responseCode, @NonNull String errorMessage) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        boolean canShow = false;

        if (responseCode == 2) {
            builder.setMessage(errorMessage);
            builder.setOkButton(getString(R.string.got_it), null, onDialogClickListener);
            canShow = true;
        }

        if (canShow) {
            builder.show(getSupportFragmentManager(), DELETE_TYPE_RESULT_DIALOG_TAG);
        }
    }

    private void initViews() {
        // All extras are optional; without them no query starts, the list stays empty and
        // mReminderTypeBeanList stays null.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String token;
        if (bundle != null) {
            mTargetType = bundle.getString("Target", null);
            token = FMApplication.getSharedPreferences().getString("token", null);
            ReminderHttpHelper.queryReminderTypeList(mReminderTypeQueryHttpListener, token, mTargetType);
            progressBar.setVisibility(View.VISIBLE);
            mEnableSendResult = bundle.getBoolean("EnableSendResult", false);
            mReminderTypeId = bundle.getString("ReminderTypeID", null);
        }

        tv_title.setText(R.string.predetermined_reminder_type);
        // The adapter wraps this list directly, so the handler changes it in place and then calls
        // notifyDataSetChanged.
        mReminderTypeNameList = new LinkedList<>();
        lv_reminder_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Log.d(TAG, "view info " + view + " atPos " + i);
                // Posts the position plus one instead of handling the click here, so both taps and
                // performItemClick go through the selection logic in case 68.
                mHandler.sendMessage(mHandler.obtainMessage(68, i + 1, 0));
            }
        });

        ArrayAdapter<String> typeNameArray = new ArrayAdapter<>(getBaseContext(),
                R.layout.simple_list_item_single_choice_left, mReminderTypeNameList);
        lv_reminder_type.setAdapter(typeNameArray);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_add, R.id.img_back, R.id.img_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Without EnableSendResult, or once the handler has been cleared, back just
                // finishes without setting a result.
                if (mEnableSendResult && mHandler != null) {
                    Message message = mHandler.obtainMessage(56);
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                    break;
                }

                finish();
                break;
            case R.id.img_add:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_ADD_TYPE_UI));
                break;
            case R.id.img_delete:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_DELETE_TYPE));
                break;
        }
    }
}
