/*
 * Keeps an ordered list of toolbar entries keyed by title and rebuilds the toolbar menu from it
 * after every add, remove or clear. One shared click listener looks up the per-title listener in a
 * map, so titles act as unique keys and a duplicate add is ignored. The menu resource supplies
 * four fixed items; refreshMenu fills them or spills extra entries into plain items added by
 * title.
 */
package com.nordenix.ui;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.elvishew.xlog.XLog;
import com.nordenix.framework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于整理ToolBar
 */
public class FragmentToolbarMenuMgr {

    public ActionMenuView actionMenuView;

    /**
     * Keyed by title. The dispatcher matches item.getTitle()+"", so title-only items added in
     * refreshMenu are dispatched too.
     */
    private HashMap<String, Toolbar.OnMenuItemClickListener> onMenuItemClickListenerHashMap = new HashMap<>();
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (onMenuItemClickListenerHashMap.containsKey(item.getTitle() + "")) {
                onMenuItemClickListenerHashMap.get(item.getTitle() + "").onMenuItemClick(item);
            }

            // Always returns false, whether or not a listener matched.
            return false;
        }
    };

    private Toolbar toolbar;

    public FragmentToolbarMenuMgr(Toolbar toolbar) {
        this.toolbar = toolbar;
        actionMenuView = toolbar.findViewById(R.id.action_menu_view);
    }

    private ArrayList<MenuData> menuDatas = new ArrayList<>();
    private Menu menu = null;

    public void addMenu(String title, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        addMenu(0, title, onMenuItemClickListener);
    }


    /**
     * A repeated title returns early, keeping the first listener and icon.
     */
    public void addMenu(int iconResid, String title, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        for (MenuData menuData : menuDatas) {
            if (menuData.title.equals(title)) {
                return;
            }
        }

        onMenuItemClickListenerHashMap.put(title, onMenuItemClickListener);
        menuDatas.add(new MenuData(iconResid, title));
        XLog.d("actionMenuView " + actionMenuView);
        toolbar.setOnMenuItemClickListener(this.onMenuItemClickListener);
        refreshMenu();
    }

    private void refreshMenu() {
        // The old items are cleared before re-inflating, so entries from the previous refresh
        // don't pile up.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        toolbar.inflateMenu(R.menu.toolbar_menu);
        menu = toolbar.getMenu();
        ArrayList<MenuItem> menuItemViews = new ArrayList<>();
        menuItemViews.add(menu.findItem(R.id.button_1));
        menuItemViews.add(menu.findItem(R.id.button_2));
        menuItemViews.add(menu.findItem(R.id.button_3));
        menuItemViews.add(menu.findItem(R.id.button_4));
        MenuData menuData;
        // More than four entries: the first two fill button_1 and button_2. button_3 is hidden,
        // and entries from the third on are added as title-only items; button_4 is left as
        // inflated. With 5 entries, entries 0 and 1 use slots and entries 2 to 4 become added
        // items.
        if (menuDatas.size() > menuItemViews.size()) {
            for (int i = 0; i < menuDatas.size(); i++) {
                menuData = menuDatas.get(i);
                if (i < 2) {
                    MenuItem menuItem = menuItemViews.get(i);
                    menuItem.setIcon(menuData.iconResId);
                    menuItem.setTitle(menuData.title);
                } else if (i == 2) {
                    MenuItem menuItem = menuItemViews.get(i);
                    menuItem.setVisible(false);
                    menu.add(menuData.title);
                } else {
                    menu.add(menuData.title);
                }
            }
        } else {
            // Four or fewer entries: entry i fills slot i and unused slots are hidden, so with 3
            // entries only button_4 is hidden.
            for (int i = 0; i < menuItemViews.size(); i++) {
                menuData = null;
                if (i < menuDatas.size()) {
                    menuData = menuDatas.get(i);
                }
                MenuItem menuItem = menuItemViews.get(i);
                if (null != menuData) {
                    menuItem.setIcon(menuData.iconResId);
                    menuItem.setTitle(menuData.title);
                } else {
                    menuItem.setVisible(false);
                }
            }
        }

    }

    public void removeMenu(String title) {
        for (MenuData menuData : menuDatas) {
            if (menuData.title.equals(title)) {
                onMenuItemClickListenerHashMap.remove(title);
                // Breaking right after the removal stops the for-each loop before it can fail on
                // the modified list.
                menuDatas.remove(menuData);
                break;
            }
        }
        refreshMenu();
    }

    /**
     * The listener map is not emptied; a later addMenu with the same title replaces its entry
     * through put.
     */
    public void clear() {
        menuDatas.clear();
        refreshMenu();
    }

    private class MenuData {
        int iconResId;
        String title;

        MenuData(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }

    }
}
