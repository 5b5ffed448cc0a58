/*
 * Lists formula categories as rows showing each category's title, and reports the tapped row's
 * category object to the ItemClickListener given at construction. Rows are inflated from the
 * formula selector layout in onCreateViewHolder and filled in onBindViewHolder, which also hides
 * the divider under the final row.
 */
package com.beldarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.request.ExcelFormulaCategory;
import com.beldarix.R;

import java.util.List;

public class ExcelCategoryAdapter extends RecyclerView.Adapter<ExcelCategoryAdapter.CategoryViewHolder> {

  private final List<ExcelFormulaCategory> categoryList;
  private final LayoutInflater layoutInflater;
  private final ItemClickListener itemClickListener;

  public ExcelCategoryAdapter(List<ExcelFormulaCategory> categoryList, Context context,
    ItemClickListener itemClickListener) {
    this.categoryList = categoryList;
    this.layoutInflater = LayoutInflater.from(context);
    this.itemClickListener = itemClickListener;
  }

  public interface ItemClickListener {
    void onItemClicked(ExcelFormulaCategory excelFormulaCategory);
  }

  public class CategoryViewHolder extends RecyclerView.ViewHolder {
    TextView textViewFormulaTitle;
    ImageView divider;

    public CategoryViewHolder(View itemView) {
      super(itemView);
      textViewFormulaTitle = itemView.findViewById(R.id.formula_title);
      divider = itemView.findViewById(R.id.swrx_formula_item_divider);
    }
  }

  @Override
  public int getItemCount() {
    return categoryList.size();
  }

  @Override
  public void onBindViewHolder(CategoryViewHolder holder, final int position) {
    final ExcelFormulaCategory excelFormulaCategory = categoryList.get(position);
    holder.textViewFormulaTitle.setText(excelFormulaCategory.getTitle());
    // A new listener is attached on every bind, so a recycled row reports the category it now
    // shows, not the one it held before.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemClickListener.onItemClicked(excelFormulaCategory);
      }
    });
    // Both branches set visibility because rows are recycled. With 5 categories only position 4
    // hides its divider, and a row that last showed position 4 gets it back when rebound to
    // position 2. INVISIBLE keeps the divider's space in the layout.
    if (position == categoryList.size() - 1) {
      holder.divider.setVisibility(View.INVISIBLE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
      layoutInflater.inflate(R.layout.swrx_excel_formulae_selector, parent, false);
    CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);
    return categoryViewHolder;
  }
}
