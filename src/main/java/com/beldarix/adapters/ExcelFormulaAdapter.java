/*
 * Lists the formulas of one ExcelFormulaCategory, showing each formula's name without its argument
 * list. Each row has two tap targets that both call onFormulaSelected with the category and row
 * position: the text area passes false and the description icon passes true. The category can be
 * replaced through updateCategory, after which binding reads the new one.
 */
package com.beldarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.request.ExcelFormulaCategory;
import com.beldarix.R;

public class ExcelFormulaAdapter extends RecyclerView.Adapter<ExcelFormulaAdapter.FormulaViewHolder> {

  private ExcelFormulaCategory excelFormulaCategory;
  private final LayoutInflater layoutInflater;
  private final ItemClickListener itemClickListener;

  public ExcelFormulaAdapter(ExcelFormulaCategory excelFormulaCategory, Context context,
    ItemClickListener itemClickListener) {
    this.excelFormulaCategory = excelFormulaCategory;
    this.layoutInflater = LayoutInflater.from(context);
    this.itemClickListener = itemClickListener;
  }

  public interface ItemClickListener {
    void onFormulaSelected(ExcelFormulaCategory excelFormulaCategory, int position,
      boolean onClickOfDesc);
  }
  /**
   * Keeps the characters before the first '(', so "SUM(number1, number2)" becomes "SUM". A formula
   * with no '(' gives a count of -1, which String.valueOf rejects with an exception.
   */
  private String getFormulaTextToBeShown(String formula) {
    char[] textInCharArray = formula.toCharArray();
    int firstIndexOf = formula.indexOf('(');
    return String.valueOf(textInCharArray, 0, firstIndexOf);
  }

  @Override
  public int getItemCount() {
    return excelFormulaCategory.getSize();
  }

  /**
   * Only swaps the reference; no change is signalled here, so rows already on screen keep the old
   * text until the adapter is told to refresh.
   */
  public void updateCategory(ExcelFormulaCategory excelFormulaCategory) {
    this.excelFormulaCategory = excelFormulaCategory;
  }

  @Override
  public void onBindViewHolder(FormulaViewHolder holder, final int position) {
    String title = excelFormulaCategory.getFormula(position);
    holder.textViewFormulaTitle.setText(getFormulaTextToBeShown(title));
    // Both listeners are rebuilt on each bind and capture the bound position and the category held
    // at that moment, so a recycled row reports its new item.
    holder.formulaTextLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemClickListener.onFormulaSelected(excelFormulaCategory, position, false);
      }
    });
    holder.formulaDesc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemClickListener.onFormulaSelected(excelFormulaCategory, position, true);
      }
    });
    if (position == excelFormulaCategory.getSize() - 1) {
      holder.divider.setVisibility(View.INVISIBLE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public FormulaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
      layoutInflater.inflate(R.layout.swrx_excel_formulae_selector, parent, false);
    // The same layout as the category list is used; turning on this view at creation is what gives
    // formula rows their extra element.
    view.findViewById(R.id.imgViewNextBarrier).setVisibility(View.VISIBLE);
    FormulaViewHolder categoryViewHolder = new FormulaViewHolder(view);
    return categoryViewHolder;
  }

  public class FormulaViewHolder extends RecyclerView.ViewHolder {
    TextView textViewFormulaTitle;
    ImageView divider;
    ImageView formulaDesc;
    LinearLayout formulaTextLayout;

    public FormulaViewHolder(View itemView) {
      super(itemView);
      formulaTextLayout = itemView.findViewById(R.id.ivFormulaText);
      textViewFormulaTitle = itemView.findViewById(R.id.formula_title);
      divider = itemView.findViewById(R.id.swrx_formula_item_divider);
      formulaDesc = itemView.findViewById(R.id.imgViewNext);
    }
  }
}
