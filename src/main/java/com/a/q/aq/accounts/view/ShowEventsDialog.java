/*
 * Shows a full-screen dialog listing every entry of Constants.evenMap, one row per entry, in the
 * map's iteration order. The rows are copied into a separate list once in onCreate, so later
 * changes to the map do not reach a dialog that is already built.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.a.q.aq.constants.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowEventsDialog extends Dialog {

    private final Activity mContext;

    public ShowEventsDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = new ListView(mContext);

        //遍历LinkedHashMap
        LinkedHashMap<Integer, String> hashMap = Constants.evenMap;
        List<String> showList = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : hashMap.entrySet()){
            //获取key
            Integer key = entry.getKey();
            //获取value
            String value = entry.getValue();
            // A key 3 with value "x" becomes the row "type:3,x".
            showList.add("type:" + key + "," + value);
        }

        listView.setAdapter(new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1,showList));

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window takes the display's full pixel width and height before the list becomes the
        // content view.
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);

        setContentView(listView);
    }
}
