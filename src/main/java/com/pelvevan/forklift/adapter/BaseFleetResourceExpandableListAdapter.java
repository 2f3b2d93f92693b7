/*
 * Backs an ExpandableListView with fleet groups, each holding a list of resource beans, and
 * provides a nested helper that builds and maintains that grouped list. The helper files each
 * resource under a group keyed by its fleet id, creates groups on demand, moves a resource when
 * its fleet id changes and drops groups that become empty. In editable mode two hash maps index
 * resources by id and groups by fleet id; without them, lookups return null, so updates and
 * removals cannot find earlier entries. The adapter reads the list it was given, so it sees helper
 * changes when both share one list instance.
 */
package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.pelvevan.forklift.bean.FleetResourceBean;
import com.pelvevan.forklift.utils.StringUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Group positions double as group ids; every child id is 0 and hasStableIds is false, so the list
 * view does not rely on ids across data changes.
 */
public class BaseFleetResourceExpandableListAdapter<T extends FleetResourceBean> extends BaseExpandableListAdapter {

    protected final Context context;
    protected List<FleetGroupedResource<T>> fleetGroupedResourceList;
    @LayoutRes
    private final int groupResId;
    @LayoutRes
    private final int childResId;

    public BaseFleetResourceExpandableListAdapter(Context context,
                                                  List<FleetGroupedResource<T>> fleetGroupedResourceList,
                                                  @LayoutRes int groupResId, @LayoutRes int childResId) {
        this.context = context;
        // A null list is replaced with an empty LinkedList. The field is protected and not final,
        // so a subclass can reassign it, which is why the count methods still check for null.
        this.fleetGroupedResourceList = fleetGroupedResourceList != null ? fleetGroupedResourceList : new LinkedList<FleetGroupedResource<T>>();
        this.groupResId = groupResId;
        this.childResId = childResId;
    }

    @Override
    public int getGroupCount() {
        return fleetGroupedResourceList != null ? fleetGroupedResourceList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int ret = 0;
        FleetGroupedResource<T> fleetUser = getGroup(groupPosition);
        if (fleetUser != null && fleetUser.dataSet != null) {
            ret = fleetUser.dataSet.size();
        }
        return ret;
    }

    @Override
    public FleetGroupedResource<T> getGroup(int groupPosition) {
        FleetGroupedResource<T> fleetGroupedResource = null;
        // Out-of-range positions yield null instead of throwing: with 3 groups, position 3 returns
        // null, and getChildrenCount then reports 0.
        if (fleetGroupedResourceList != null && groupPosition > -1 && groupPosition < fleetGroupedResourceList.size()) {
            fleetGroupedResource = fleetGroupedResourceList.get(groupPosition);
        }
        return fleetGroupedResource;
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        T baseBean = null;
        FleetGroupedResource<T> fleetUser = getGroup(groupPosition);
        if (fleetUser != null && fleetUser.getDataSet() != null
                && childPosition > -1 && childPosition < fleetUser.dataSet.size()) {
            baseBean = fleetUser.dataSet.get(childPosition);
        }
        return baseBean;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All children share id 0; this is consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when no recycled one is given, without attaching it to
            // the parent; no data is bound here, so the returned view shows only its layout.
            convertView = LayoutInflater.from(context).inflate(groupResId, parent, false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(childResId, parent, false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Sorts groups by fleet name with the case-sensitive comparator. When there is at most one
     * group, or the platform is older than API 24 (streams are unavailable), the input list itself
     * is returned unsorted; otherwise a new LinkedList is returned, so callers can test identity
     * to see whether sorting happened.
     */
    public static <T extends FleetResourceBean> List<FleetGroupedResource<T>> sortFleetResources(@NonNull List<FleetGroupedResource<T>> fleetUserList) {
        List<FleetGroupedResource<T>> sortedFleetUserList = fleetUserList;
        if (fleetUserList.size() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sortedFleetUserList = fleetUserList.stream()
                    .sorted(Comparator.comparing(FleetGroupedResource::getFleetName, StringUtil.STRING_COMPARATOR_CASE_SENSITIVE))
                    .collect(Collectors.toCollection(LinkedList::new));
        }
        return sortedFleetUserList;
    }

    /**
     * the helper object to handle fleet resource data
     */
    public static class FleetGroupedResourceHelper<T extends FleetResourceBean> {

        private final List<FleetGroupedResource<T>> fleetGroupedResourceList;
        /**
         * Resource id to resource bean; created only when editable, otherwise null.
         */
        private final HashMap<String, T> mResourcesHashMap;
        /**
         * Fleet id to its group; created only when editable, otherwise null.
         */
        private final HashMap<String, FleetGroupedResource<T>> mFleetResourceHashMap;
        /**
         * Key used in place of a null or empty fleet id, so all fleetless resources land in one
         * group.
         */
        private final String EMPTY_FLEET_ID = " ";
        private String EMPTY_FLEET_NAME;
        private boolean enableEmptyGroupId;

        /**
         * The list is kept by reference, so every add and remove below mutates the caller's list.
         */
        public FleetGroupedResourceHelper(List<FleetGroupedResource<T>> fleetGroupedResources, boolean editable) {
            this.fleetGroupedResourceList = fleetGroupedResources;
            if (editable) {
                this.mResourcesHashMap = new HashMap<>();
                this.mFleetResourceHashMap = new HashMap<>();
            } else {
                this.mResourcesHashMap = null;
                this.mFleetResourceHashMap = null;
            }
        }

        public void clearData() {
            if (fleetGroupedResourceList != null) {
                fleetGroupedResourceList.clear();
            }
            if (mResourcesHashMap != null) {
                mResourcesHashMap.clear();
            }
            if (mFleetResourceHashMap != null) {
                mFleetResourceHashMap.clear();
            }
        }

        public void sortFleetResources() {
            if (fleetGroupedResourceList != null) {
                List<FleetGroupedResource<T>> sortedList = BaseFleetResourceExpandableListAdapter.sortFleetResources(fleetGroupedResourceList);
                List<FleetGroupedResource<T>> currentList = fleetGroupedResourceList;
                // Identity tells whether sorting produced a new list. Both local names refer to
                // the same list, so it is cleared and refilled in place, and anyone holding that
                // list sees the new order.
                if (currentList != sortedList) {
                    currentList.clear();
                    fleetGroupedResourceList.addAll(sortedList);
                }
            }
        }

        /**
         * Takes effect only for groups created after the call, since the name is applied when
         * addChild creates the fleetless group.
         */
        public void setEnableEmptyGroupId(boolean enableEmptyGroupId, String emptyGroupName) {
            this.enableEmptyGroupId = enableEmptyGroupId;
            this.EMPTY_FLEET_NAME = emptyGroupName;
        }

        public FleetGroupedResource<T> getFleetGroupedResource(String fleetID) {
            FleetGroupedResource<T> cachedFleetUser = null;
            if (fleetID != null) {
                cachedFleetUser = mFleetResourceHashMap != null ? mFleetResourceHashMap.get(fleetID) : null;
            }
            return cachedFleetUser;
        }

        public T getResource(String resourceId) {
            return mResourcesHashMap != null ? mResourcesHashMap.get(resourceId) : null;
        }

        /**
         * Hooks for subclasses: the base class gives no sort key and leaves the list order
         * unchanged.
         */
        public String getChildSortFiled(T child) {
            return null;
        }

        public List<T> sortResourceList(List<T> resources, boolean sortInnerList) {
            return resources;
        }

        /**
         * Inserts or updates one resource and returns true only when a new group was created,
         * telling the caller the groups need re-sorting. Example with checkExist true: a cached
         * bean in fleet A arrives again with fleet B, so it is removed from A, A is dropped if now
         * empty, and the bean is appended to B.
         */
        public boolean addChild(T fleetResource, boolean checkExist) {
            boolean needSortGroup = false;
            if (fleetResource != null) {
                // First making sure the fleet id is not null
                String fleetId = fleetResource.getFleetId();
                String fleetName = fleetResource.getFleetName();
                if (fleetId == null || fleetId.isEmpty()) {
                    fleetId = EMPTY_FLEET_ID;
                }
                // A re-sort of the children is needed only on updates; it is skipped when the
                // resource stays in its fleet with an unchanged sort key.
                boolean needSort = checkExist;
                if (checkExist) {
                    // Verify whether the resource exist before eliminating old data
                    T cachedUserBean = getResource(fleetResource.getId());
                    if (cachedUserBean != null) {
                        String cachedFleetId = cachedUserBean.getFleetId();
                        if (cachedFleetId == null || cachedFleetId.isEmpty()) {
                            cachedFleetId = EMPTY_FLEET_ID;
                        }
                        if (!cachedFleetId.equals(fleetId)) {
                            FleetGroupedResource<T> cachedFleetUser = getFleetGroupedResource(cachedFleetId);
                            if (cachedFleetUser != null) {
                                List<T> userBeanList = cachedFleetUser.getDataSet();
                                userBeanList.remove(cachedUserBean);
                                if (userBeanList.isEmpty()) {
                                    // If there no resource for current fleet we should remove the fleet
                                    removeGroup(cachedFleetUser);
                                }
                                // The old copy was just removed from its former group, so the
                                // position search below is skipped and the bean is simply
                                // appended.
                                checkExist = false;
                            }
                        } else {
                            // Same fleet and same sort key: the in-place replacement below keeps
                            // the order valid.
                            if (StringUtil.compareStringSensitive(getChildSortFiled(fleetResource), getChildSortFiled(cachedUserBean)) == 0) {
                                needSort = false;
                            }
                        }
                    }
                }

                // Check enable empty group
                if (fleetName == null && (TextUtils.isEmpty(fleetId) || fleetId.equals(EMPTY_FLEET_ID)) && enableEmptyGroupId) {
                    fleetName = EMPTY_FLEET_NAME;
                }
                FleetGroupedResource<T> fleetUser = getFleetGroupedResource(fleetId);
                if (fleetUser == null) {
                    // New groups are appended at the end of the list, unsorted; the returned flag
                    // lets the caller sort them.
                    fleetUser = new FleetGroupedResource<>(new LinkedList<T>());

                    fleetUser.fleetId = fleetId;
                    fleetUser.fleetName = fleetName;

                    addGroup(fleetUser);
                    needSortGroup = true;
                }

                if (!checkExist) {
                    // Without checkExist the bean is appended even if a bean with the same id is
                    // already in the group.
                    fleetUser.dataSet.add(fleetResource);
                } else if (fleetUser.dataSet != null) {

                    // Verify whether the resourceBean exist
                    int position = fleetUser.getDataPosition(fleetResource.getId());
                    if (position > -1) {
                        fleetUser.getDataSet().set(position, fleetResource);
                    } else {
                        fleetUser.getDataSet().add(fleetResource);
                    }
                }

                if (needSort && fleetUser.getDataSet() != null) {
                    List<T> sortedList = sortResourceList(fleetUser.dataSet, false);
                    fleetUser.setDataSet(sortedList);
                }

                if (mResourcesHashMap != null) {
                    // The index is updated last so the next lookup by this id returns the newest
                    // instance.
                    mResourcesHashMap.put(fleetResource.getId(), fleetResource);
                }
            }
            return needSortGroup;
        }

        /**
         * Beans are added in list order with the same checkExist flag; the result is true if any
         * of them created a group.
         */
        public boolean addChildren(List<T> userBeans, boolean exist) {
            boolean needSortGroup = false;
            if (userBeans != null) {
                for (int i = 0; i < userBeans.size(); i++) {
                    T userBean = userBeans.get(i);
                    if (addChild(userBean, exist)) {
                        needSortGroup = true;
                    }
                }
            }
            return needSortGroup;
        }

        /**
         * Finds the cached instance by id and removes it from its group. In non-editable mode both
         * lookups return null, so nothing is removed and false is returned.
         */
        public boolean removeChild(T userBean) {
            T cachedUserBean = getResource(userBean.getId());
            String cachedFleetId = cachedUserBean != null ? cachedUserBean.getFleetId() : null;
            if (TextUtils.isEmpty(cachedFleetId)) {
                cachedFleetId = EMPTY_FLEET_ID;
            }
            FleetGroupedResource<T> cachedFleetUser = getFleetGroupedResource(cachedFleetId);
            boolean removed = false;
            if (cachedFleetUser != null) {
                List<T> userBeanList = cachedFleetUser.getDataSet();
                // The cached instance is removed by equality, not the argument, since the argument
                // may be a newer copy with the same id.
                removed = userBeanList.remove(cachedUserBean);
                // An emptied group is dropped from both the map and the list, as in removeGroup.
                if (userBeanList.isEmpty()) {
                    if (mFleetResourceHashMap != null) {
                        mFleetResourceHashMap.remove(cachedFleetId);
                    }
                    if (fleetGroupedResourceList != null) {
                        fleetGroupedResourceList.remove(cachedFleetUser);
                    }
                }
                if (removed && mResourcesHashMap != null) {
                    mResourcesHashMap.remove(userBean.getId());
                }
            }
            return removed;
        }

        /**
         * The fleet id is normalized to the blank key exactly as in addChild, so the map entry is
         * found; the map entry is removed even if the group was not in the list.
         */
        public boolean removeGroup(FleetGroupedResource<T> cachedFleetUser) {
            boolean removed = false;
            if (fleetGroupedResourceList != null) {
                removed = fleetGroupedResourceList.remove(cachedFleetUser);

                String cachedFleetId = cachedFleetUser.getFleetId();
                if (TextUtils.isEmpty(cachedFleetId)) {
                    cachedFleetId = EMPTY_FLEET_ID;
                }

                if (mFleetResourceHashMap != null) {
                    mFleetResourceHashMap.remove(cachedFleetId);
                }
            }
            return removed;
        }

        /**
         * The group is keyed by its fleet id as given, so callers outside addChild must already
         * use the blank key for fleetless groups.
         */
        public void addGroup(@NonNull FleetGroupedResource<T> fleetUser) {
            String fleetId = fleetUser.getFleetId();
            fleetGroupedResourceList.add(fleetUser);
            if (mFleetResourceHashMap != null) {
                mFleetResourceHashMap.put(fleetId, fleetUser);
            }
        }
    }

    /**
     * One group: fleet id and name plus the child list that the adapter shows under it.
     */
    public static class FleetGroupedResource<T extends FleetResourceBean> {

        public String fleetId;
        public String fleetName;
        public List<T> dataSet;

        public FleetGroupedResource() {
        }

        public FleetGroupedResource(List<T> dataSet) {
            this.dataSet = dataSet;
        }

        public void setFleetId(String fleetId) {
            this.fleetId = fleetId;
        }

        public void setFleetName(String fleetName) {
            this.fleetName = fleetName;
        }

        public String getFleetId() {
            return fleetId;
        }

        public String getFleetName() {
            return fleetName;
        }

        public List<T> getDataSet() {
            return dataSet;
        }

        public void setDataSet(List<T> dataSet) {
            this.dataSet = dataSet;
        }

        public int getCount() {
            return dataSet != null ? dataSet.size() : 0;
        }

        /**
         * Tries equality first, then falls back to matching by id, so a different instance with
         * the same id is still found; returns -1 when there is no list.
         */
        public int findData(@NonNull T data) {
            int index = -1;
            if (dataSet != null) {
                index = dataSet.indexOf(data);
                if (index < 0) {
                    index = getDataPosition(data.getId());
                }
            }
            return index;
        }

        /**
         * Out-of-range indexes, or a null list (count 0), return null.
         */
        public T getData(int index) {
            T data = null;
            int count = getCount();
            if (index > -1 && index < count) {
                data = dataSet.get(index);
            }
            return data;
        }

        /**
         * Linear scan that returns the first index whose id matches, skipping null elements; for
         * ids a, b, b and the query b it returns 1. An empty id or a null list gives -1.
         */
        public int getDataPosition(@NonNull String userId) {
            int pos = -1;

            if (dataSet == null || userId.isEmpty()) {
                return pos;
            }
            for (int i = 0; i < dataSet.size(); i++) {
                if (dataSet.get(i) != null) {
                    if (dataSet.get(i).getId() != null && userId.equals(dataSet.get(i).getId())) {
                        pos = i;
                        break;
                    }
                }
            }

            return pos;
        }
    }
}
