/*
 * A list-style chooser dialog: callers add MenuInfo entries and an optional title, then call
 * showDialog. When the base panel has created the view, onCreateViewOk sizes the window and binds
 * the adapter and the title. Each row is an Item panel that the adapter recycles through the
 * convertView tag. Clicking a row passes its MenuInfo to the listener, if one is set, and
 * dismisses the dialog. The title is read only in onCreateViewOk, so it must be set before the
 * view is created.
 */
package com.nordenix.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseAdapter;
import com.nordenix.BaseViewPanel;
import com.nordenix.framework.R;

import java.util.ArrayList;

public class MenuChooserDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {
    /**
     * Used for the adapter rows and cast in showDialog; the no-argument constructor leaves it
     * null.
     */
    private Context context;
    private ListView list;
    private ListAdapter listAdapter;
    private String title;
    /**
     * The adapter holds this same list, not a copy.
     */
    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();
    private TextView titleTxt;
    private OnSelectItemListener onSelectItemListener;

    public MenuChooserDialog() {

    }

    public MenuChooserDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing this as the callback makes onCreateViewOk run once the layout is inflated.
        setContentView(R.layout.common_menu_chooser_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void addMenu(int iconRes, String text) {
        menuInfos.add(new MenuInfo(iconRes, text));
    }

    public void addMenu(String text) {
        // -1 marks an entry without an icon; its row hides the image view.
        menuInfos.add(new MenuInfo(-1, text));
    }

    public void addMenu(MenuInfo menuInfo) {
        menuInfos.add(menuInfo);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreateViewOk(View view) {
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        setDialogSizeRatio(0.8, -1.0);
        list = (ListView) findViewById(R.id.list);
        list.setDividerHeight(0);
        listAdapter = new ListAdapter(context, menuInfos);
        list.setAdapter(listAdapter);

        titleTxt = (TextView) findViewById(R.id.titleTxt);
        // An empty or null title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    public void showDialog() {
        // context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        super.showDialog((FragmentActivity) context);
    }

    public interface OnSelectItemListener {
        public void onSelectItem(MenuInfo menuInfo);
    }

    /**
     * Binds MenuInfo entries to Item rows, creating an Item only when no recycled view is offered.
     */
    class ListAdapter extends BaseAdapter<MenuInfo> {

        public ListAdapter(Context context, ArrayList<MenuInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item;
            // The tag keeps the Item on its root view, so a recycled row is rebound with setInfo
            // and not inflated again.
            if (convertView == null) {
                item = new Item(MenuChooserDialog.this.context);
                convertView = item.getContentView();
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }
            item.setInfo(getItem(position));
            return convertView;
        }
    }

    /**
     * One row panel; it remembers the MenuInfo it shows so a click can report it.
     */
    class Item extends BaseViewPanel implements View.OnClickListener {
        private ImageView icon_img;
        private TextView app_name_txt;
        private Context context;
        private MenuInfo menuInfo;

        public Item(Context context) {
            super(context);
            this.context = context;
            setContentView(R.layout.common_menu_chooser_dialog_item);
            icon_img = (ImageView) findViewById(R.id.icon_img);
            app_name_txt = (TextView) findViewById(R.id.app_name_txt);
            // The whole row is clickable, not just the icon or text.
            getContentView().setOnClickListener(this);
        }

        public void setInfo(MenuInfo menuInfo) {
            this.menuInfo = menuInfo;
            // Any value other than -1 is treated as a drawable resource id.
            if (menuInfo.iconRes == -1) {
                icon_img.setVisibility(View.GONE);
            } else {
                icon_img.setVisibility(View.VISIBLE);
                icon_img.setImageResource(menuInfo.iconRes);
            }
            app_name_txt.setText(menuInfo.text);
        }

        @Override
        public void onClick(View v) {
            if (MenuChooserDialog.this.onSelectItemListener != null) {
                MenuChooserDialog.this.onSelectItemListener.onSelectItem(menuInfo);
            }
            // Dismisses after every click, whether or not a listener is set.
            MenuChooserDialog.this.dismiss();
        }
    }

    /**
     * A menu entry; object is extra data that reaches the listener with the entry.
     */
    public static class MenuInfo {
        public int iconRes = -1;
        public String text = "";
        public Object object;

        public MenuInfo() {
        }

        public MenuInfo(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }

        public MenuInfo(String text) {
            this.text = text;
        }
    }
}
