/*
 * Backs a list view of saved accounts from a map of account name to password. The constructor
 * copies the map's keys into a list, which then fixes row order and count, while passwords stay in
 * the map and are looked up by name only when a row's text is tapped. Each row reports taps
 * through an optional listener. A tap on the name passes the name and its password. A tap on the
 * delete icon disables the row, reports the name, drops it from the list and asks the view to
 * rebind.
 */
package com.a.q.aq.accounts.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.q.aq.utils.AQUniR;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class TrAccountListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Row order is the Hashtable key-set iteration order at construction, which the map does not
     * define; rows leave this list only through the delete icon.
     */
    private List<String> users;
    private Hashtable<String, String> mUsersMap;

    public interface ITrAccountSelectListener{
        void onSelected(View view, String account, String password);
        void onDeleted(String account);
    }
    /**
     * Shared scratch holder reassigned on every getView call, so click handlers must not read it
     * later (see rowHolder).
     */
    ViewHolder viewHolder;
    /**
     * May be null; both click handlers check it before calling.
     */
    ITrAccountSelectListener iListener;

    public TrAccountListAdapter(Activity context, Hashtable<String, String> usersMap) {
        mContext = context;
        mUsersMap = usersMap;
        Set<String> keySet = usersMap.keySet();
        users = new ArrayList<>(keySet);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }




    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row inflates the layout named by a resource string and stores a holder for its
        // two views as the tag; a recycled row just reads that holder back.
        if (convertView == null) {
            viewHolder =  new ViewHolder();
            convertView = View.inflate(mContext, AQUniR.getLayoutId(mContext,"aq_adapter_account_list"), null);
            viewHolder.textView= convertView.findViewById(AQUniR.getViewID(mContext,"tv_account_list_username"));
            viewHolder.imageView= convertView.findViewById(AQUniR.getViewID(mContext,"iv_account_list_delete"));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A recycled row may be one whose delete icon disabled it, so each bind switches both
        // views back on.
        viewHolder.textView.setEnabled(true);
        viewHolder.textView.setClickable(true);
        viewHolder.imageView.setEnabled(true);
        viewHolder.imageView.setClickable(true);



        viewHolder.textView.setText(users.get(position));

        // position is captured per bind; the rebind that notifyDataSetChanged triggers gives each
        // row a fresh listener, e.g. after deleting row 0 of three the old row 1 is bound again as
        // position 0.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View textView) {
                if (iListener !=null){
                    String account = users.get(position);
                    String password = mUsersMap.get(account);
                    iListener.onSelected(textView,account,password);
                }
            }
        });


        // Copied into a final local because the field viewHolder is overwritten by later getView
        // calls; without it the delete handler would disable whichever row was bound last, not
        // this one.
        final ViewHolder rowHolder = viewHolder;
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // This row's holder; its delete stays off until the row is bound again.
                    rowHolder.textView.setEnabled(false);
                    rowHolder.textView.setClickable(false);
                    rowHolder.imageView.setEnabled(false);
                    rowHolder.imageView.setClickable(false);

                    // Read before removal, since users.remove shifts later rows down.
                    String account = users.get(position);
                    if (iListener !=null){
                        iListener.onDeleted(account);
                    }
                    // Removes by value rather than index, so only the first equal entry goes. The
                    // map keeps the entry and its password.
                    users.remove(account);
                    notifyDataSetChanged();

            }
        });

        return convertView;
    }

    public ITrAccountSelectListener getiListener() {
        return iListener;
    }

    public void setiListener(ITrAccountSelectListener iListener) {
        this.iListener = iListener;
    }

    class ViewHolder{
        TextView textView;
        ImageView imageView;
    }
}
