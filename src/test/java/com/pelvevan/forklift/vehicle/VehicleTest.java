package com.pelvevan.forklift.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.management.vehicle.VehicleListPresenterActivity;

import org.junit.Test;

public class VehicleTest extends Harness {

    /** Logs in, opens the Me tab and taps its vehicle row. */
    static VehicleListPresenterActivity openVehicleList(String loginId, String password) throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs(loginId, password);
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.item_me);
        Fragment[] me = new Fragment[1];
        waitFor("me tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().startsWith("TabMe") && f.getView() != null) {
                    me[0] = f;
                }
            }
            return me[0] != null;
        });
        me[0].requireView().findViewById(R.id.fl_vehicle_container).performClick();
        return (VehicleListPresenterActivity) follow(home);
    }

    /** The list as shown: "fleet: plate plate | fleet: plate". */
    static String shown(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            View group = a.getGroupView(g, true, null, lv);
            s.append(g > 0 ? " | " : "").append(((TextView) group.findViewById(R.id.tv_fleet_name)).getText()).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                s.append(" ").append(((VehicleBean) a.getChild(g, c)).getPlateNo());
            }
        }
        return s.toString();
    }

    @Test
    public void listsVehiclesByFleetWithUnassignedLastAndSearches() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        waitFor("vehicles", () -> lv.getExpandableListAdapter().getGroupCount() > 1);
        String all = shown(lv);
        assertTrue(all, all.startsWith("North fleet: FL-001 FL-002"));
        assertTrue(all, all.matches(".* \\| # .*: FL-003 FL-004.*"));

        SearchView search = list.findViewById(R.id.sv_search);
        search.setIconified(false);
        search.setQuery("l-003", false);
        waitFor("search", () -> shown(lv).endsWith(": FL-003") && lv.getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void driverSeesOnlyPermittedVehicles() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("driver1", "driver123");
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        waitFor("vehicles", () -> lv.getExpandableListAdapter().getGroupCount() > 0);
        String mine = shown(lv);
        assertTrue(mine, mine.startsWith("North fleet: FL-001") && !mine.contains("FL-003"));
        assertEquals(list.getString(R.string.permit_vehicles), ((TextView) list.findViewById(R.id.title)).getText().toString());
    }
}
