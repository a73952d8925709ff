/*
 * Shows a list of CustomListItem rows through a SingleChoiceAdapter, with an OK button. In edit
 * mode the adapter is told which value is already selected. OK passes this dialog and 0 to the
 * callback given through select, so select must be called first; the choice itself is not passed
 * along. setName copies the name of the item at the index stored under the PetChoiceW preference
 * into the PetChoiceN preference.
 */
package com.seltevan.hipuppy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.adapter.SingleChoiceAdapter;
import com.seltevan.hipuppy.item.CustomListItem;

import java.util.ArrayList;

public class CustomSingleChoiceDialog extends Dialog implements View.OnClickListener {

	ArrayList<CustomListItem> items = new ArrayList<CustomListItem>();

	public Context mContext;
	ListView choice_list;
	SingleChoiceAdapter singleChoiceAdapter;
	public DialogInterface.OnClickListener mSelect;


	Button btn_ok;
	Boolean isEdit;
	String selected;
	public CustomSingleChoiceDialog(Context context, ArrayList<CustomListItem> itemP, Boolean isEdit, String selected) {
		super(context);
		mContext = context;
		items=itemP;
		this.isEdit=isEdit;
		this.selected=selected;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_choice);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Runs after setContentView so that findViewById finds the layout's list and button.
		initResource();

		singleChoiceAdapter = new SingleChoiceAdapter(mContext, items);
		// A null isEdit throws a NullPointerException when it is unboxed here.
		if(isEdit){			// 수정인가 등록인가
			singleChoiceAdapter.isEdit(true);
			singleChoiceAdapter.selected(selected);
		} else {
			singleChoiceAdapter.isEdit(false);
		}
		choice_list.setAdapter(singleChoiceAdapter);
	}

	private void initResource() {
		choice_list = (ListView) findViewById(R.id.choice_list);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			mSelect.onClick(CustomSingleChoiceDialog.this, 0);
		}
	}

	public void select(DialogInterface.OnClickListener callback) {
		mSelect = callback;
	}

	public void setName(){
		// An index outside the items list throws IndexOutOfBoundsException.
		PetSaferSharedpreference.setPrefkeyPetChoiceN(mContext, items.get(PetSaferSharedpreference.getPrefkeyPetChoiceW(mContext)).getName());	// 애완동물의 이름 주어줌
	}
}
