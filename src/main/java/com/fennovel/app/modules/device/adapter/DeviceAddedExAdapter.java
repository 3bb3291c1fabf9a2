/*
 * Backs an expandable device picker in which groups are organizations in mOrganizes and each
 * group's devices are looked up in mMapChild by the organization's id. The selected IMEIs live in
 * mSaveList, which the constructor seeds from the activity's saved configuration or IMEI list and
 * which row clicks toggle. A select-all mode, switched by the two setAllSelect overloads, shows
 * every selectable row as checked except IMEIs gathered in mCancleSelectList. While that mode is
 * on, mBackUpSaveList holds the earlier mSaveList so that the single-argument overload can merge
 * it back. Rows that are disabled or have app flag "0" are recorded in unselectableImeis as they
 * are drawn and are never shown checked.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.SignDevice;
import com.fennovel.app.modules.device.DeviceAddedActivity;
import com.fennovel.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Description     ：添加设备扩展适配器
 */

public class DeviceAddedExAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order; group positions from the list view index this list, and
     * setGroupData refills it in place.
     */
    private List<Organize> mOrganizes = new ArrayList<>();
    /**
     * Children keyed by organization id; a group with no entry reports zero children and draws no
     * child rows.
     */
    private Map<String, List<OrganizeDetail>> mMapChild = new HashMap<>();

    private DeviceAddedActivity mActivity;
    /**
     * Set by getChildrenCount to the size of the last group it measured.
     */
    private int childSize;
    /**
     * Holder of the row most recently bound in getChildView; initCheckBox writes to it, so it must
     * be assigned before that call.
     */
    private ChildHolder mChildHolder;

    private final ImageHelper mImageHelper;
    public boolean mAllSelect = false; //标记全选按钮
    public ArrayList<String> mCancleSelectList = new ArrayList<>(); //取消选中的设备imei,添加进此集合
    public ArrayList<String> mSaveList = new ArrayList<>(); //保存数据集合,用于交互
    public ArrayList<String> mBackUpSaveList = new ArrayList<>(); //备份存取mSaveList  做全选操作时使用
    /**
     * Grows as child rows are bound, so it only covers rows that have been drawn at least once;
     * nothing in this adapter clears it.
     */
    public HashSet<String> unselectableImeis = new HashSet<>(); //不激活或者过期的在列表中标注的imei
    private String mKeyword = null;

    /**
     * Seeding the selection reads the activity's mGeoBean and mImeis, so those must be set before
     * the adapter is built.
     */
    public DeviceAddedExAdapter(DeviceAddedActivity activity) {
        this.mActivity = activity;
        mImageHelper = new ImageHelper(mActivity);
        initMSaveList();
    }

    /**
     * 设置是否全选
     * @param isallselect
     */
    public void setAllSelect(boolean isallselect){
        this.mAllSelect = isallselect;
        // Restores entries that the keyword overload moved into mBackUpSaveList, skipping imeis
        // already present, then empties the backup.
        for (String imei : mBackUpSaveList) {
            if (!mSaveList.contains(imei)) {
                mSaveList.add(imei);
            }
        }
        mBackUpSaveList.clear();
    }

    /**
     * Snapshots mSaveList into mBackUpSaveList, then starts from an empty selection and an empty
     * cancel list. Only when select-all is turned on with a non-empty keyword does it fill
     * mSaveList with every selectable child of every group; with a null or empty keyword mSaveList
     * stays empty and rows rely on mAllSelect alone. Example: with keyword "x", a group holding A
     * (enabled), B (status "DISABLE") and C (appFlag "0") leaves mSaveList as [A].
     */
    public void setAllSelect(boolean isallselect, String mKeyword){
        this.mAllSelect = isallselect;
        this.mKeyword = mKeyword;
        mBackUpSaveList.addAll(mSaveList);
        mSaveList.clear();
        mCancleSelectList.clear();
        if(mAllSelect){
            if(this.mKeyword != null && !"".equals(mKeyword)){
                for(Organize organize : mOrganizes) {
                    // A group missing from mMapChild has no children to select and is skipped.
                    List<OrganizeDetail> item = mMapChild.get(organize.id);
                    if (item == null) {
                        continue;
                    }
                    for (OrganizeDetail child : item) {
                        // The three fields are compared directly, so each child is expected to
                        // carry non-null shutDownStatus, status and appFlag.
                        if (!child.shutDownStatus.equalsIgnoreCase("DISABLE") &&
                                !child.status.equalsIgnoreCase("DISABLE") &&
                                !child.appFlag.equals("0") ) {//点击全选时，过期或停用的imei是不选中的
                            mSaveList.add(child.imei);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置分组数据
     */
    public void setGroupData(List<Organize> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not show until the next call; no redraw is requested here.
        mOrganizes.clear();
        mOrganizes.addAll(list);
    }

    /**
     * 设置子数据数据
     */
    public void setChildData(Map<String, List<OrganizeDetail>> map) {
        // Replaces every group's children at once; no notification is sent here, so the caller has
        // to trigger the redraw.
        mMapChild.clear();
        mMapChild.putAll(map);

    }

    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map is empty or lacks the group's id, so a group whose devices are
        // not loaded shows no rows.
        if(mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)){
            childSize = mMapChild.get(mOrganizes.get(groupPosition).id).size();
            return mMapChild.get(mOrganizes.get(groupPosition).id).size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group's id is present in mMapChild, which getChildrenCount only reports
        // children for.
        return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and hasStableIds returns false, so ids shift whenever the data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final GroupHolder mGroupHolder;
        if (view == null) {
            // A new row is inflated and its views are cached in a holder stored as the tag, so a
            // recycled row skips the lookups.
            view = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
            mGroupHolder = new GroupHolder();
            mGroupHolder.mGtoupAddImg = (ImageView) view.findViewById(R.id.iv_groupaddimg);
            mGroupHolder.groupName = (TextView) view.findViewById(R.id.tv_groupname);
            mGroupHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            mGroupHolder.gropuTotal = (TextView) view.findViewById(R.id.tv_total);

            view.setTag(mGroupHolder);

        } else {
            mGroupHolder = (GroupHolder) view.getTag();
        }

        // The arrow drawable is set on every bind because a recycled row may carry the other
        // expansion state.
        if (isExpanded) {
            mGroupHolder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            mGroupHolder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
        }

        // The count shown in brackets is the server total when present; if total is null and
        // devList has items, it is the size of devList; otherwise it is "0". Example: total null
        // with three devices in devList shows "(3)", while total "" shows "(0)" even when devList
        // has items.
        String groupcount = mOrganizes.get(groupPosition).total;

        if(groupcount == null && mOrganizes.get(groupPosition).devList != null && mOrganizes.get(groupPosition).devList.size() > 0) {
            groupcount = mOrganizes.get(groupPosition).devList.size() + "";
        }else if(groupcount == null || groupcount.equalsIgnoreCase("")){
            groupcount = "0";
        }
        // A group whose name equals this literal is shown with the localized default-group string
        // instead of its raw name.
        if("默认组".equals(mOrganizes.get(groupPosition).organizeName)){
            mGroupHolder.groupName.setText(MainApplication.getS(R.string.default_group));
            mGroupHolder.gropuTotal.setText("("+groupcount+")");
        }else{
            mGroupHolder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            mGroupHolder.gropuTotal.setText("("+groupcount+")");
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // When the group has no child list, the incoming view is returned unchanged, which may be
        // null.
        if(mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)){
                mChildHolder = null;
                // A recycled view without a tag is inflated afresh rather than cast.
                if (view != null && view.getTag() != null){
                    mChildHolder = (ChildHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(mActivity).inflate(R.layout.sub_select_item_layout, null);
                    mChildHolder = new ChildHolder();
                    mChildHolder.layoutView = view.findViewById(R.id.common_item_selected_rl);
                    mChildHolder.childIcon = (ImageView) view.findViewById(R.id.device_list_item_car_img);
                    mChildHolder.childName = (TextView) view.findViewById(R.id.device_list_item_car_name);
                    mChildHolder.childImei = (TextView) view.findViewById(R.id.device_list_item_car_imei);
                    mChildHolder.childSelect = (CheckBox) view.findViewById(R.id.common_list_item_checked_iv);
                    mChildHolder.childSelect.setVisibility(View.VISIBLE);
                    view.setTag(mChildHolder);
                }

                // The holder is fully rewritten below because a recycled view may have shown
                // another device.
                final OrganizeDetail organizeDetail = mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
                mChildHolder.childName.setText(organizeDetail.deviceName);
                mChildHolder.childImei.setText(organizeDetail.imei);
                String iconUrl = getPngName(organizeDetail.vehicleIcon);
                mImageHelper.loadImage(iconUrl, mChildHolder.childIcon);
                final String imei = organizeDetail.imei;
                // Disabled rows and rows with app flag "0" are remembered, so that select-all and
                // initCheckBox both keep them unchecked.
                if(organizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") || organizeDetail.status.equalsIgnoreCase("DISABLE")
                        || organizeDetail.appFlag.equals("0") ){
                    unselectableImeis.add(imei);
                }
                if(mAllSelect){ //全选时选中,不选也不管
                    if(unselectableImeis.contains(imei)) {
                        mChildHolder.childSelect.setChecked(false);
                        mChildHolder.layoutView.setSelected(false);
                    }else {
                        mChildHolder.childSelect.setChecked(true);
                        mChildHolder.layoutView.setSelected(true);
                    }

                    // Checked last, so an IMEI the user cleared during select-all stays unchecked
                    // even though select-all would otherwise check it.
                    if(mCancleSelectList.contains(imei)) {
                        mChildHolder.childSelect.setChecked(false);
                        mChildHolder.layoutView.setSelected(false);
                    }
                }else{
                    initCheckBox(imei);
                }
                // A new listener is attached on every bind so that it captures this row's
                // organizeDetail and imei.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled devices show a toast and stop before any list changes; the
                        // app-flag check below does the same with its own message.
                        if (organizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE")
                                || organizeDetail.status.equalsIgnoreCase("DISABLE")) {
                            ToastUtil.showToast(mActivity, MainApplication.getS(R.string.device_stop_use));
                            return;
                        }
                        if(organizeDetail.appFlag.equals("0")) {
                            ToastUtil.showToast(mActivity,MainApplication.getS(R.string.device_unactivated_or_expired));
                            return;
                        }
                        // In select-all mode a click toggles the IMEI in mCancleSelectList, and
                        // with a keyword also in mSaveList, so the two lists flip together.
                        // Example: with keyword "x" and mSaveList [A], clicking A removes it from
                        // mSaveList and adds it to mCancleSelectList; clicking again restores
                        // both.
                        if (mAllSelect) {
                            if(mKeyword != null && !"".equals(mKeyword)) {
                                if (mSaveList.contains(imei)) {
                                    mSaveList.remove(imei);
                                } else if (!mSaveList.contains(imei)) {
                                    mSaveList.add(imei);
                                }
                            }
                            if(mCancleSelectList.contains(imei)){
                                mCancleSelectList.remove(imei);
                            } else{
                                mCancleSelectList.add(imei);
                            }
                            if(mCancleSelectList.size() == 0){ //取消选择集合中的值为0个时，全选按钮也选中
                                mActivity.mSelectAll.setText(MainApplication.getS(R.string.cancel_check_all));
                                mActivity.mSelectAll.setChecked(true);
                            } else {
                                // Only an already checked select-all box is reset, so its label is
                                // not rewritten on every click.
                                if(mActivity.mSelectAll.isChecked()) {
                                    mActivity.mSelectAll.setText(MainApplication.getS(R.string.common_all_text));
                                    mActivity.mSelectAll.setChecked(false);
                                }
                            }
                        } else {
                            // Outside select-all mode, mSaveList alone records the choice, and
                            // initCheckBox reads it on the next bind.
                            if (mSaveList.contains(imei)) {
                                mSaveList.remove(imei);
                            } else if (!mSaveList.contains(imei)) {
                                mSaveList.add(imei);
                            }
                        }
                        // The handler only changes the lists, so rebinding the visible rows is
                        // what redraws the checkbox.
                        notifyDataSetChanged();
                    }
                });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupHolder {
        TextView groupName, gropuTotal;
        ImageView mGtoupAddImg;
        public  ProgressBar progressBar;
        View ui_Require, getUi_Require_two;
    }

    public class ChildHolder {
        TextView childName, childImei;
        ImageView childIcon;
        CheckBox childSelect;
        View ui_require_divider, child_divider;
        View layoutView;
    }

    /**
     * 根据预存的imei列表设置选中状态
     */
    private void initCheckBox(String imei) {
        // An IMEI is shown checked only if it is saved and not marked unselectable, so a seeded
        // IMEI for a disabled device appears unchecked.
        if (mSaveList.contains(imei) && !unselectableImeis.contains(imei)) {
            mChildHolder.childSelect.setChecked(true);
            mChildHolder.layoutView.setSelected(true);
        } else {
            mChildHolder.childSelect.setChecked(false);
            mChildHolder.layoutView.setSelected(false);
        }
    }

    //初始化预存childItem列表
    private void initMSaveList() {
        // The configuration list takes priority; mImeis is used only when mGeoBean or its
        // configureList is null or empty. Duplicate IMEIs are added once.
        if(mActivity.mGeoBean != null && mActivity.mGeoBean.configureList != null && mActivity.mGeoBean.configureList.size() > 0) {
            for (SignDevice entry : mActivity.mGeoBean.configureList) {
                if(!mSaveList.contains(entry.imei)) {
                    mSaveList.add(entry.imei);
                }
            }
        }else if(mActivity.mImeis != null){
            for (String imei : mActivity.mImeis) {
                if(!mSaveList.contains(imei)) {
                    mSaveList.add(imei);
                }
            }
        }
    }

    /**
     * Builds the remote icon URL from ICON_HOST, then "list_" plus the icon name, or "list_other"
     * when the name is null or empty, then a suffix chosen by screen width. Example: "car" at
     * width 1080 gives ICON_HOST + "list_car_3.png", and at width 720 it gives "list_car_2.png".
     */
    private String getPngName(String src) {
        if(src == null) {
            src = "";
        }

        StringBuffer mStringBuffer = new StringBuffer(Constant.ICON_HOST);
        mStringBuffer.append(src.isEmpty() ? "list_other" : "list_" + src);
        if (GlobalData.mScreenWidth > 720) {
            mStringBuffer.append("_3.png");
        } else {
            mStringBuffer.append("_2.png");
        }

        return mStringBuffer.toString();
    }

}
