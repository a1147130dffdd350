/*
 * Fills each row of the saved-data list from a BackUpDBBean, showing a header string from
 * resources followed by the bean's display name.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.databackup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;

public class BackUpDataListAdapter extends ArrayAdapter<BackUpDBBean> {
    private LayoutInflater _layoutInflater;
    private TextView _listNo;
    private TextView _dateText;
    private Context _context;
    private List<BackUpDBBean> _backUpDataList = null;

    public BackUpDataListAdapter(Context context, int textViewResourceId, List<BackUpDBBean> backUpDataList) {
        super(context, textViewResourceId, backUpDataList);
        this._backUpDataList = backUpDataList;
        this._layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled row reuses the ViewHolder kept in its tag, so only a newly inflated row goes
        // through findViewById.
        if(view == null){
            view = _layoutInflater.inflate(R.layout.layout_sddata_row, null);
            _dateText = (TextView)view.findViewById(R.id.TextView_sddata_date);
            holder = new ViewHolder();
            holder.mListNo = _listNo;
            holder.mDispText = _dateText;
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // Rows are read from the list reference stored in the constructor, so position indexes
        // that same list.
        BackUpDBBean item = _backUpDataList.get(position);

        // The text is set only when the inflated row has an R.id.TextView_sddata_date view; for
        // example, display name 2011/02/03 01:37:07 is shown straight after the headerSavedData
        // text with nothing in between.
        if(holder.mDispText != null){    
            String dispText = item.getDispName();
            holder.mDispText.setText(this._context.getString(R.string.headerSavedData)+dispText);
        }
        return view;
    }

    static class ViewHolder{
        TextView mListNo;
        TextView mDispText;
        TextView mCycle;
    }
}
