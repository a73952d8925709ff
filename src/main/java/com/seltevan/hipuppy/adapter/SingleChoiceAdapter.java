/*
 * A ListView adapter that shows the names of CustomListItem entries, of which one can be selected:
 * the selected row is drawn in back_base2 and the others in white. A row tap marks only that item
 * as selected, saves its position in PetSaferSharedpreference, clears the opened-pet-list flag and
 * redraws. While that flag is true and isEdit is true, the first row whose name equals the string
 * given to selected() is also highlighted. This happens once, tracked by highlightCount. isEdit
 * must be set before such a getView call, since it is a Boolean compared with == true.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.CustomListItem;

import java.util.ArrayList;
import java.util.logging.Handler;

public class SingleChoiceAdapter extends BaseAdapter implements View.OnClickListener {

    /* Variable */
    private ArrayList<CustomListItem> items = null;
    private LayoutInflater layoutInflater = null;

    Handler handler;

    /**
     * Becomes nonzero after the first edit-mode highlight. Nothing resets it, so the edit
     * highlight applies at most once per adapter instance.
     */
    int highlightCount = 0;

    //Handler 설정부분
    public void setHandler(Handler h)
    {
        this.handler = h;
    }

    private Context context;

    /* Constructor */
    public SingleChoiceAdapter(Context context, ArrayList<CustomListItem> cl)
    {
        this.context = context;
        this.items = cl;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the backing list and redraws.
     */
    private void setItem(ArrayList<CustomListItem> itemList)
    {
        this.items = itemList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * The name that getView matches against while in edit mode.
     */
    String selected;
    public void selected(String val){
        this.selected = val;
    }

    /**
     * Null until isEdit(...) is called; getView unboxes it when the opened-pet-list preference is
     * true.
     */
    Boolean isEdit;
    public void isEdit(Boolean val){
        this.isEdit = val;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public class ViewHolder
    {
        LinearLayout select_item;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new holder is built on every call, but for a reused view it is replaced by the one
        // stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.item_choice, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.choice_name);
            viewHolder.select_item = (LinearLayout) convertView.findViewById(R.id.select_item);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Position and name are bound on every call, because recycled views still carry the
        // previous row's values.
        CustomListItem rowData = items.get(position);

        //클릭시 마다 강아지 정보 선택상태
        viewHolder.select_item.setTag(position);
        viewHolder.textView.setText(rowData.getName());
        // The color is reset on every call for the same reason, otherwise a recycled row would
        // keep the highlight.
        if(rowData.getIsSelected())
        {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.back_base2));

        }
        else
        {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        //강아지 정보 수정 선택시 동작
        if (PetSaferSharedpreference.getOpenedPetList(context) == true && highlightCount == 0) {
            if(isEdit == true){
                if (rowData.getName().equals(selected)) {
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.back_base2));
                    highlightCount++;
                }
            }
        }

        //강아지 정보 선택시 클릭 리스너
        viewHolder.select_item.setOnClickListener(clickdown);

        return convertView;
    }

    @Override
    public void onClick(View view) {

    }

    //강아지 정보 선택시 클릭 리스너
    private View.OnClickListener clickdown = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in getView.
            int pos = (Integer)view.getTag();
            // Clearing every other item leaves exactly the tapped item selected.
            for (int i = 0; i < items.size(); i++) {
                if (i == pos) {
                    items.get(i).setIsSelected(true);
                    //현재 선택된 펫의 위치값을 sharedpreference에 저장한다.
                    PetSaferSharedpreference.setPrefkeyPetChoiceW(context, pos);
                } else {
                    items.get(i).setIsSelected(false);
                }

            }
            // Clearing the flag stops the edit-mode highlight on later getView calls, so the saved
            // selection wins.
            PetSaferSharedpreference.setOpenedPetList(context, false);
            notifyDataSetChanged();
        }
    };
}
