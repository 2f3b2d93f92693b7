/*
 * Builds fleet query and delete requests that go through the shared HttpManager and, as a
 * BaseHttpHelper subclass, turns finished responses into Handler messages. onSuccess picks a
 * message code from the request type through getResponseMessageType. For type 104 it parses the
 * body into FleetBean objects, orders them with sortFleetBeanByName and attaches the list to the
 * message. The two sort methods apply the same grouping and ordering, one to FleetBean lists and
 * one to UserBean.FleetInfoDTO lists.
 */
package com.pelvevan.forklift.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

public class FleetHttpHelper extends BaseHttpHelper {
    private static final String TAG = FleetHttpHelper.class.getSimpleName();

    /**
     * The request type and the Handler that receives result messages go to BaseHttpHelper
     * unchanged.
     */
    protected FleetHttpHelper(int type, Handler handler) {
        super(type, handler);
    }

    /**
     * 查询全部车队信息
     */
    public static void queryAllFleetInfo(HttpManager.HttpListener httpListener, String token) {
        // Posts to the same fleet URL as queryFleetInfo but with no Id entry, so no single fleet
        // is named.
        HashMap<String, Object> dataInfo = new HashMap<String, Object>();
        dataInfo.put("", "");
        HttpManager.getInstance().post(HttpAPI.getFleetUrl(), httpListener, dataInfo, token);
    }

    /**
     * 根据车队Id 查询车队信息
     */
    public static void queryFleetInfo(HttpManager.HttpListener httpListener, String token, @NonNull String dataId) {
        HashMap<String, Object> dataInfo = new HashMap<String, Object>();
        // An empty dataId sends an empty JSON object, since Gson writes an empty map as {}. A null
        // dataId is not accepted, because isEmpty would throw.
        if (!dataId.isEmpty()) {
            dataInfo.put("Id", dataId);
        }
        HttpManager.getInstance().post(HttpAPI.getFleetUrl(), httpListener, dataInfo, token);
    }

    /**
     * 根据车队Id 删除车队信息
     */
    public static void deleteFleet(HttpManager.HttpListener httpListener, String token, @NonNull String dataId) {
        HashMap<String, Object> dataInfo = new HashMap<String, Object>();
        // Same Id rule as queryFleetInfo; HttpManager.delete serialises this map as the body of an
        // HTTP DELETE.
        if (!dataId.isEmpty()) {
            dataInfo.put("Id", dataId);
        }
        HttpManager.getInstance().delete(HttpAPI.getFleetUrl(), httpListener, dataInfo, token);
    }

    /**
     * 车队列表排序，先大写，小写，数字，中文。
     */
    public static List<FleetBean> sortFleetBeanByName(List<FleetBean> fleetBeanList) {
        // Names are split by their first character: letters first, then digits, then everything
        // else. The last group covers Chinese characters, which are neither upper- nor lower-case,
        // and symbols. Every name must be non-null and non-empty because charAt(0) is read
        // unguarded.
        List<FleetBean> letterFleetBeanList = new ArrayList<>();
        List<FleetBean> digitFleetBeanList = new ArrayList<>();
        List<FleetBean> chineseFleetBeanList = new ArrayList<>();
        for (int i = 0; i < fleetBeanList.size(); i++) {
            if (Character.isUpperCase(fleetBeanList.get(i).getFleetName().charAt(0))
                    || Character.isLowerCase(fleetBeanList.get(i).getFleetName().charAt(0))) {
                letterFleetBeanList.add(fleetBeanList.get(i));
            } else {
                if (Character.isDigit(fleetBeanList.get(i).getFleetName().charAt(0))) {
                    digitFleetBeanList.add(fleetBeanList.get(i));
                } else {
                    chineseFleetBeanList.add(fleetBeanList.get(i));
                }
            }
        }
        // Below API level 24 (Android 7) the input list itself is returned unsorted. From 24 up a
        // new LinkedList is returned and the input list is left as it was.
        List<FleetBean> sortedFleetBeanList;
        // 大于等于安卓7
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<FleetBean> sortedletterFleetBeanList = letterFleetBeanList.stream()
                    .sorted(Comparator.comparing(FleetBean::getFleetName, (s1, s2) -> {
                        // For ASCII letters a first-character gap of exactly 32 means the same
                        // letter in opposite case, so a case-sensitive compare puts the upper-case
                        // name first: "Alpha" before "alpha". Otherwise names compare
                        // case-insensitively: "apple" (97) and "Bus" (66) differ by 31, and
                        // "apple" < "bus" puts apple first.
                        if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                            return s1.compareTo(s2);
                        } else {
                            return s1.toLowerCase().compareTo(s2.toLowerCase());
                        }
                    })).collect(Collectors.toCollection(LinkedList::new));
            // Digit-first and other names use plain String order, which compares character codes,
            // so "10" sorts before "9".
            List<FleetBean> sorteddigitFleetBeanList = digitFleetBeanList.stream()
                    .sorted(Comparator.comparing(FleetBean::getFleetName)).collect(Collectors.toCollection(LinkedList::new));
            List<FleetBean> sortedchineseFleetBeanList = chineseFleetBeanList.stream()
                    .sorted(Comparator.comparing(FleetBean::getFleetName)).collect(Collectors.toCollection(LinkedList::new));

            // The sorted letter list becomes the result, and the digit group and then the other
            // group are appended to it in that order.
            sortedFleetBeanList = sortedletterFleetBeanList;
            sortedFleetBeanList.addAll(sorteddigitFleetBeanList);
            sortedFleetBeanList.addAll(sortedchineseFleetBeanList);
        } else {
            sortedFleetBeanList = fleetBeanList;
        }
        return sortedFleetBeanList;
    }

    /**
     * 车队列表排序，先大写，小写，数字，中文。
     */
    public static List<UserBean.FleetInfoDTO> sortFleetInfoByName(List<UserBean.FleetInfoDTO> fleetInfoDTOList) {
        // Same grouping, ordering and API-level rule as sortFleetBeanByName, applied to the fleet
        // entries of a UserBean.
        List<UserBean.FleetInfoDTO> letterFleetInfoDTOList = new ArrayList<>();
        List<UserBean.FleetInfoDTO> digitFleetInfoDTOList = new ArrayList<>();
        List<UserBean.FleetInfoDTO> chineseFleetInfoDTOList = new ArrayList<>();
        for (int i = 0; i < fleetInfoDTOList.size(); i++) {
            if (Character.isUpperCase(fleetInfoDTOList.get(i).getFleetName().charAt(0))
                    || Character.isLowerCase(fleetInfoDTOList.get(i).getFleetName().charAt(0))) {
                letterFleetInfoDTOList.add(fleetInfoDTOList.get(i));
            } else {
                if (Character.isDigit(fleetInfoDTOList.get(i).getFleetName().charAt(0))) {
                    digitFleetInfoDTOList.add(fleetInfoDTOList.get(i));
                } else {
                    chineseFleetInfoDTOList.add(fleetInfoDTOList.get(i));
                }
            }
        }

        List<UserBean.FleetInfoDTO> sortedFleetInfoDTOList;
        // 大于等于安卓7
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<UserBean.FleetInfoDTO> sortedletterFleetInfoDTOList = letterFleetInfoDTOList.stream()
                    .sorted(Comparator.comparing(UserBean.FleetInfoDTO::getFleetName, (s1, s2) -> {
                        if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                            return s1.compareTo(s2);
                        } else {
                            return s1.toLowerCase().compareTo(s2.toLowerCase());
                        }
                    })).collect(Collectors.toCollection(LinkedList::new));
            List<UserBean.FleetInfoDTO> sorteddigitFleetInfoDTOList = digitFleetInfoDTOList.stream()
                    .sorted(Comparator.comparing(UserBean.FleetInfoDTO::getFleetName)).collect(Collectors.toCollection(LinkedList::new));
            List<UserBean.FleetInfoDTO> sortedchineseFleetInfoDTOList = chineseFleetInfoDTOList.stream()
                    .sorted(Comparator.comparing(UserBean.FleetInfoDTO::getFleetName)).collect(Collectors.toCollection(LinkedList::new));

            sortedFleetInfoDTOList = sortedletterFleetInfoDTOList;
            sortedFleetInfoDTOList.addAll(sorteddigitFleetInfoDTOList);
            sortedFleetInfoDTOList.addAll(sortedchineseFleetInfoDTOList);
        } else {
            sortedFleetInfoDTOList = fleetInfoDTOList;
        }
        return sortedFleetInfoDTOList;
    }

    @Override
    public int getResponseMessageType() {
        // Maps the request type to a Handler message code: 104 to 321, 135 to 323 and 136 to 324.
        // Any other type gives 0, and onSuccess then falls back to the base-class handling.
        int msgWhat = 0;
        switch (mType) {
            case 104: {
                msgWhat = 321;
                break;
            }
            case 135: {
                msgWhat = 323;
                break;
            }
            case 136: {
                msgWhat = 324;
                break;
            }
        }
        return msgWhat;
    }

    /**
     * Progress reports are ignored for fleet requests.
     */
    @Override
    public void update(double totalBytes, boolean done) {

    }

    @Override
    public void onFailure(ResponseBody body, int httpCode) {
        super.onFailure(body, httpCode);
    }

    @Override
    public void onSuccess(ResponseBody body) {
        int msgWhat = getResponseMessageType();
        // Types this class does not map are left entirely to BaseHttpHelper, which then handles
        // the body.
        if (msgWhat == 0) {
            super.onSuccess(body);
            return;
        }
        String response = null;
        Message message = null;
        Object object = null;
        try {
            Log.d(TAG, "onSuccess type " + mType + "  response " + response);
            // Only type 104 reads the body. For 135 and 136 the body is just closed and the
            // message goes out with no obj.
            switch (mType) {
                case 104: {
                    response = body != null ? body.string() : null;

                    Class c = FleetBean.class;
                    LinkedList<FleetBean> pics = new LinkedList<>();
                    // parseObjectInfo fills pics with FleetBean entries parsed from the response.
                    // An empty result leaves object null, so the message then carries no list
                    // rather than an empty one.
                    parseObjectInfo(response, c, pics);
                    if (!pics.isEmpty()) {
                        object = sortFleetBeanByName(pics);
                    }
                }
            }
        } catch (Exception e) {
            // A read or parse error is only printed. The message below is still sent with arg1 1
            // and no obj, so to the receiver an error looks like an empty result.
            e.printStackTrace();
        } finally {
            // Closed on every path, including after a parse error.
            if (body != null) {
                body.close();
            }
        }

        // On this path arg1 is always 1 and arg2 is 0. If obtainMessage gives null, nothing is
        // sent.
        message = obtainMessage(msgWhat, 1, 0);

        if (message == null)
            return;

        // A nonzero mExtraType reaches the receiver under the "ExtraType" key of the message data.
        if (mExtraType != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("ExtraType", mExtraType);
            message.setData(bundle);
        }
        if (object != null) {
            message.obj = object;
        }

        sendMessage(message);

    }
}
