/*
 * Builds an AlertDialog for editing one spreadsheet cell described by a TGVRequestExcelCellEdit
 * event, and reports the outcome through TGVRequest.notifyExcelCellEdit. The constructor scans the
 * default text to pick a keyboard class for the cell category. It adds an optional "abc" button
 * that swaps in a text keyboard, and an "f(x)" button that opens an expandable list of formulas
 * and inserts the chosen one at the cursor. OK stores the typed text as the response, while Cancel
 * or cancelling the dialog marks it REJECTED. The fields input, kbTypeButton and inputType are
 * shared by the constructor and its listeners, which replace or clear them, and the dialog appears
 * only when show() is called.
 */
package com.valrofen.tgv.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrofen.tgv.TGVBase;
import com.valrofen.tgv.lib.request.ExcelFormulaCategory;
import com.valrofen.tgv.lib.request.TGVRequest;
import com.valrofen.tgv.lib.request.TGVRequestExcelCellCategory;
import com.valrofen.tgv.lib.request.TGVRequestExcelCellEdit;
import com.valrofen.tgv.lib.request.TGVRequestResultType;

public class RequestExcelCellEditDialog {
	Context context;
	AlertDialog.Builder alert; 
	EditText input;
	LinearLayout view;
	ScrollView scrollView;
	ExcelFormulaCategory[] categories;	
	Button funcButton;
    Button kbTypeButton;
	int inputType;
    String debugTag = "RequestExcelCellEditDialog";
	InputMethodManager imm;
	
	/**
	 * The horizontal container receives kbTypeButton (if any), then funcButton, then the scroll
	 * view wrapping the text field, so the buttons sit left of the field.
	 */
	public RequestExcelCellEditDialog(Context context, final TGVRequest request, final TGVRequestExcelCellEdit event) {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		alert = new AlertDialog.Builder(context);		
		alert.setTitle(event.getCaption());
		view = new LinearLayout(context);
		scrollView = new ScrollView(context);
		input = new EditText(context);
		this.context = context;
		// Local final copy captured by the formula list listeners and adapter.
		final ExcelFormulaCategory[] categories = event.getCategories();
		
		scrollView.addView(input, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		
		// The scan clears these flags by character. Any character other than a digit, '.', '-',
		// '/', space or ':' rules out number, fraction and date and stops the scan; '/' or space
		// rules out number; ':' rules out number and fraction; '-' after the first position rules
		// out number. Examples: "-3.5" keeps all, "1/2" keeps fraction and date, "12:30" keeps
		// only date, and "abc" keeps none.
		boolean canAlpha = true;
		boolean canNum = true;
		boolean canFrac = true;
		boolean canDate = true;
		if(event.getDefaultString()!=null){
			for(int i=0;i<event.getDefaultString().length();i++){
				if(event.getDefaultString().charAt(i)=='-' && i!=0){
					canNum = false;
				}
				if((!Character.isDigit(event.getDefaultString().charAt(i)) &&
						event.getDefaultString().charAt(i)!='.' &&
						event.getDefaultString().charAt(i)!='-') &&
						(event.getDefaultString().charAt(i)!='/' &&
						event.getDefaultString().charAt(i)!=' ')&&
						event.getDefaultString().charAt(i)!=':'){
					canNum = false;
					canFrac = false;
					canDate = false; 
					break;
				}else if(event.getDefaultString().charAt(i)=='/' ||
						event.getDefaultString().charAt(i)==' '){
					canNum = false;
				}else if(event.getDefaultString().charAt(i)==':'){
					canNum = false;
					canFrac = false;
				}
			}	
			// The text is set only after the scan, and only when a default exists.
			input.setText(event.getDefaultString());
		}
		//potential input types:
		//none, text, textCapSentences, textCapWords, textCapCharacters, textAutoCorrect, 
		//textMultiLine, textNoSuggestions, numberSigned, numberDecimal, text password
		//excel -> converted compatible doc format types:
		//general, numeric, percentage, currency, fraction, date, time
		// the "abc" button is only offered while a non-text keyboard is in use
		if  (event.getCellCategory() == TGVRequestExcelCellCategory.GENERAL ||
			event.getCellCategory() == TGVRequestExcelCellCategory.TEXT ||
			event.getCellCategory() == TGVRequestExcelCellCategory.CUSTOM) {
			// Text-like categories always get a text keyboard, so the switch button would add
			// nothing.
			inputType = InputType.TYPE_CLASS_TEXT;
			canAlpha = false;
		}
		else if (event.getCellCategory() == TGVRequestExcelCellCategory.FRACTION) {
			// A fraction default such as "1/2" keeps the datetime keyboard, while "a/2" falls back
			// to text.
			if(canFrac){
				inputType = InputType.TYPE_CLASS_DATETIME;
			}else{
				inputType = InputType.TYPE_CLASS_TEXT;
				canAlpha = false;
			}
		}
		else if (event.getCellCategory() == TGVRequestExcelCellCategory.DATE
				|| event.getCellCategory() == TGVRequestExcelCellCategory.TIME) {
			if(canDate){
				inputType = InputType.TYPE_CLASS_DATETIME;
			}else{
				inputType = InputType.TYPE_CLASS_TEXT;
				canAlpha = false;
			}
		}
		else {
			//default
			if(canNum){
				// Any other category gets a signed decimal keyboard only if the default text is a
				// plain number such as "-3.5", or is absent; otherwise it gets text.
				inputType = InputType.TYPE_CLASS_NUMBER |  InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			}else{
				inputType = InputType.TYPE_CLASS_TEXT;
				canAlpha = false;
			}
		}
		
		
		// The multi-line flag is ORed onto whichever class was chosen above.
		if(event.getMultiline()){
			inputType = inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		input.setInputType(inputType);
		
		// A maximum of 0 means no length limit. Otherwise setFilters installs a single
		// LengthFilter, replacing any filters already on the field.
		if(event.getMaxChar()!=0){
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(event.getMaxChar());
			input.setFilters(FilterArray);
		}
		
		// Selecting the whole default lets the first keystroke replace it.
		input.selectAll();
		
		// Cancelling, for example with the back key, reports REJECTED and hides the keyboard using
		// the container's window token.
		alert.setOnCancelListener(
				new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				event.setResult(TGVRequestResultType.REJECTED);
		    	request.notifyExcelCellEdit(event);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);				
			}
		});

		
		// Reads the input field at click time, so it picks up the replacement EditText if the
		// "abc" button has swapped it.
		alert.setPositiveButton(
				        Resources.getSystem().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int id) {
				        	String s = input.getText().toString();
				        	event.setResponse(s);
				        	request.notifyExcelCellEdit(event);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);				
				        }
								}
		);
		
		
		// Button clicks dismiss rather than cancel the dialog, so this path and onCancel do not
		// both report the same event.
		alert.setNegativeButton(
						 Resources.getSystem().getString(android.R.string.cancel),
						 new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				            // Canceled.
				        		event.setResult(TGVRequestResultType.REJECTED);
				            	request.notifyExcelCellEdit(event);
								imm.hideSoftInputFromWindow(view.getWindowToken(), 0);				
				    		}
				    	}
				);
		
		//to swallow the search key
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_SEARCH) 
		        	return true; // Pretend that we have handled the key event...
		        return false; // ...but otherwise let the other listeners have it
		    }
		});

		// One-shot switch: the button removes itself and nulls its field, which the formula
		// listener checks. It then replaces the EditText with a new multi-line text field that
		// holds the current text and takes focus.
		if(canAlpha){
	        kbTypeButton = new Button(context);
	        kbTypeButton.setText("abc");
	        kbTypeButton.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
	        kbTypeButton.setOnClickListener(new Button.OnClickListener(){            
				@Override
				public void onClick(View v) {
		        	view.removeView(kbTypeButton);
		        	kbTypeButton = null;
		        	// The text is captured before the old field is removed so that typed content
		        	// survives the swap.
		        	Editable curString = input.getText();
		        	scrollView.removeView(input);
		        	input = null;
		        	view.forceLayout();
		        	
		        	input = new EditText(RequestExcelCellEditDialog.this.context); 
		    		input.setText(curString);
		    		inputType=InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		    		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		    		scrollView.addView(input, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    		input.requestFocus();
				}		  
	        });

    	view.addView(kbTypeButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
        
        // Each click builds a new Dialog and list, so nothing is reused between clicks.
        funcButton = new Button(context);
        funcButton.setText("f(x)");
        funcButton.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
        funcButton.setOnClickListener(new Button.OnClickListener(){            
			@Override
			public void onClick(View v) {
		    	Dialog dialog = new Dialog(RequestExcelCellEditDialog.this.context);
		    	final ExpandableListView expListView = new ExpandableListView(RequestExcelCellEditDialog.this.context);

		    	expListView.setCacheColorHint(0);
		    	dialog.setTitle("f(x)");

		    	expListView.setAdapter(new FormulaExpandableListAdapter(categories, RequestExcelCellEditDialog.this.context));
		    	expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {            
		    		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		    			// Edits are made on a copy and then written back with setText; selection
		    			// positions come from the live text.
		    			Editable strTemp = new Editable.Factory().newEditable(RequestExcelCellEditDialog.this.input.getText());
		    			CharSequence currentString = input.getText();
		    			// A click outside the category or formula bounds inserts nothing but still
		    			// closes the list.
		    			if(groupPosition<categories.length&&
		    					childPosition<categories[groupPosition].getSize()){
		    				//TODO: maybe more elegant insert function?
		    				int selStart, selEnd;
		    				String intermediateStr;
		    				// "=" is added only when the field is empty: an empty field plus
		    				// "SUM()" becomes "=SUM()", while "=A1+" gets no second "=".
		    				if(currentString.length()==0){
		    					intermediateStr = "=";
		    				}else{
		    					intermediateStr = "";
		    				}
		    				// With no cursor, start and end are both length−1, or 0 for empty
		    				// text, so the formula goes in before the last character; for "=A1" it
		    				// is inserted at index 2.
		    				if(Selection.getSelectionStart(currentString)<0){
		    				    if(strTemp.length()==0){
		    				    	selStart = 0;
		    					}else{
		    						selStart = strTemp.length()-1;
		    					}
		    					if(strTemp.length()==0){
		    				    	selEnd = 0;
		    				    }else{
		    				    	selEnd = strTemp.length()-1;
		    				    }
		    				}else{
		    				    selStart = Selection.getSelectionStart(currentString);
		    				    selEnd = Selection.getSelectionEnd(currentString);
		    				}
		    				// A backward selection can have start after end, and replace needs
		    				// start ≤ end; for example, start 5 and end 2 become replace(2, 5).
		    				if(selStart>selEnd){
		    					int temp = selEnd;
		    					selEnd = selStart;
		    					selStart = temp;
		    				}
		    				intermediateStr += categories[groupPosition].getFormula(childPosition);
		    				// The selected range is replaced by the formula: "=1+2" with a
		    				// selection of 1–4 and "SUM()" gives "=SUM()".
		    				strTemp.replace(selStart, selEnd, intermediateStr, 0, intermediateStr.length());
		    				input.setText(strTemp);
		    				// After a formula is inserted the field switches to multi-line text so
		    				// that letters and references can be typed.
		    				inputType=InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		    				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		    			}
		    			// The "abc" button is dropped here because the field already uses a text
		    			// keyboard.
		    			dialog.dismiss();
		    	        if(kbTypeButton!=null){
				    			view.removeView(kbTypeButton);
				    			kbTypeButton = null;
		    			}
		    	        // restartInput makes the keyboard pick up the new input type. The toggle
		    	        // flag comes from the hosting context, which must be a TGVBase or the cast
		    	        // throws.
		    	        imm.restartInput(input);
		    			imm.toggleSoftInput(((TGVBase)RequestExcelCellEditDialog.this.context).getInputFlag(), 0);
		    			return true;
		    		}
		    	});
        
		    	// expanding the last group collapses the others and vice versa
		    	expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {     
		            public void onGroupExpand(int groupPosition) {     
		            	if(groupPosition==categories.length-1){
			            	for(int i = 0; i<groupPosition-1; i++){
			            		expListView.collapseGroup(i); 
			            	}
		            	}else{
			            	expListView.collapseGroup(categories.length-1);
		            	}
		          }     
		        });  
        
		    	dialog.setContentView(expListView);
		    	// The keyboard is hidden before the formula list opens so that it does not cover
		    	// the list.
		    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);	
		    	dialog.show();
		    }
		});
       
        view.addView(funcButton,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        view.addView(scrollView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        view.setOrientation(LinearLayout.HORIZONTAL);
        
		alert.setView(view);
	}
	
	/**
	 * Groups are category titles and children are a formula with its description. Views are built
	 * fresh on every call and convertView is ignored.
	 */
	public class FormulaExpandableListAdapter extends BaseExpandableListAdapter {
		private ExcelFormulaCategory[] categories;
		private Context ctx;
		
		FormulaExpandableListAdapter(ExcelFormulaCategory[] categories, Context ctx) {
			this.categories = categories;
			this.ctx = ctx;
		}
		
		public Object getChild(int groupPosition, int childPosition) {
			return categories;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		public int getChildrenCount(int groupPosition) {
			// Child count comes from the category's own size, which the click handler also checks.
			return categories[groupPosition].getSize();
		}
		
		public Object getGroup(int groupPosition) {
			return categories[groupPosition].getTitle();
		}
		
		public int getGroupCount() {
			return categories.length;
		}
		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		/**
		 * The platform layout simple_expandable_list_item_1 has a TextView root, so the cast
		 * holds.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView tv = (TextView) inflater.inflate(
					android.R.layout.simple_expandable_list_item_1,
					parent, false);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setText(getGroup(groupPosition).toString());
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
			return tv;
		}
		
		public boolean hasStableIds() {
			return true;
		}
		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Each child row stacks the formula in large bold text above a small description.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View c, ViewGroup parent) {
			LinearLayout myLinearLayout = new LinearLayout(ctx);
			myLinearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView formula = new TextView(ctx);
			TextView description = new TextView(ctx);
			formula.setText(categories[groupPosition].getFormula(childPosition));
			formula.setTypeface(Typeface.DEFAULT_BOLD);
			formula.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
			description.setText(categories[groupPosition].getDescription(childPosition));
			description.setTextAppearance(ctx, android.R.style.TextAppearance_Small);
			myLinearLayout.addView(formula, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			myLinearLayout.addView(description, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			return myLinearLayout;
		}
	}
	
	/**
	 * The keyboard is toggled only when height ≥ width: 1080×1920 toggles it, 1920×1080 does not.
	 * The context must be a TGVBase for the cast.
	 */
	public void show() {
		//show keyboard
		if(context.getResources().getDisplayMetrics().heightPixels >= 
			   context.getResources().getDisplayMetrics().widthPixels){
			imm.toggleSoftInput(((TGVBase)RequestExcelCellEditDialog.this.context).getInputFlag(), 0);
		}
		
	    alert.show();
	}
}
