/*
 * Bottom dialog that lets the user pick one appeal reason for a game record from a list, plus a
 * free-text "other" choice. It copies the given reasons and appends an entry with uatId 0 and an
 * empty name for the other choice, then hands the list to AppealAdapter. The adapter tracks the
 * selected row and opens AppealDialog2 to collect text when the other entry is picked. Submit
 * reads the adapter's selection and refuses an other entry whose text is still empty. Otherwise it
 * dismisses and reports the entity to the listener.
 */
package com.cyvaza.wawaji.ui.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.BaseBottomDialog;
import com.cyvaza.wawaji.core.bo.game.AppealEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppealDialog2;
import unnamed.CollectionHelper;
import unnamed.ToastUtil;

public class AppealDialog extends BaseBottomDialog {

    RecyclerView mRecyclerView;
    List<AppealEntity> mAppealList;
    OnAppealSelectListener mListener;
    AppealAdapter mAdapter;

    public AppealDialog(@NonNull Context context, List<AppealEntity> orig, OnAppealSelectListener listener) {
        super(context);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        // Copying keeps the appended other entry out of the caller's list.
        mAppealList = new ArrayList<>(orig);

        // uatId 0 is what every check in this file uses to recognise the free-text choice.
        AppealEntity other = new AppealEntity();
        other.setUatId(0);
        other.setName("");
        mAppealList.add(other);

        mListener = listener;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter = new AppealAdapter(mAppealList));

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection nothing happens. An other entry must already carry text from
                // AppealDialog2 before it is accepted.
                AppealEntity entity = mAdapter.getSelectedEntity();
                if (entity != null) {
                    if (entity.getUatId() == 0) {
                        if (TextUtils.isEmpty(entity.getName())) {
                            ToastUtil.showToast(v.getContext(), "填写具体理由");
                            return;
                        }
                    }

                    dismiss();
                    if (entity != null) {
                        mListener.onAppealSelected(entity);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_appeal_game_record;
    }

    /**
     * Single-choice list adapter. selectedEntity is the choice that submit reads, and selectedView
     * is the row view last marked selected, which is unmarked when another row is picked.
     */
    static class AppealAdapter extends RecyclerView.Adapter<AppealAdapter.AppealViewHolder> {

        private List<AppealEntity> appealList;
        private View selectedView;
        private AppealEntity selectedEntity;

        public AppealAdapter(List<AppealEntity> appealList) {
            this.appealList = appealList;
            // The list always holds at least the appended entry, so get(0) has an item. The first
            // reason starts selected, letting submit work without any tap.
            selectedEntity = this.appealList.get(0);
        }

        /**
         * The entity's current name is passed in as the starting text. On submit the text becomes
         * the entity's name, and the list is redrawn so the row shows it in place of the
         * placeholder.
         */
        private void showReasonInput(Context context) {
            new AppealDialog2(context, selectedEntity.getName(), new AppealDialog2.AppealSubmitListener() {
                @Override
                public void onSubmit(String text) {

                    selectedEntity.setName(text);
                    notifyDataSetChanged();
                }
            })
                    .show();
        }

        @Override
        public int getItemCount() {
            return CollectionHelper.size(appealList);
        }

        @Override
        public AppealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appeal_item, parent, false);
            return new AppealViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppealViewHolder holder, final int position) {
            final AppealEntity entity = appealList.get(position);

            // The other entry shows "其他原因" (other reason) until text is entered, and the entered
            // text after that.
            if (entity.getUatId() == 0) {
                if (TextUtils.isEmpty(entity.getName()))
                    holder.nameText.setText("其他原因");
                else
                    holder.nameText.setText(entity.getName());
            } else {
                holder.nameText.setText(entity.getName());
            }

            // Highlighting compares uatId with selectedEntity, so a recycled holder takes its
            // state from the current choice rather than from its old view state.
            if (selectedEntity != null)
                holder.itemView.setSelected(entity.getUatId() == selectedEntity.getUatId());
            else
                holder.itemView.setSelected(false);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected reopens the text input, and only
                    // for the other entry; other selected rows stay as they are.
                    if (v.isSelected()) {
                        if (entity.getUatId() == 0) {

                            showReasonInput(v.getContext());
                        }
                    } else {
                        // An unselected row becomes selected, the previous row view is unmarked,
                        // and the clicked position becomes selectedEntity. notifyDataSetChanged
                        // then redraws every row from that choice.
                        v.setSelected(!v.isSelected());

                        if (v.isSelected()) {
                            if (selectedView != null)
                                selectedView.setSelected(false);

                            selectedView = v;
                            selectedEntity = appealList.get(position);
                        } else {
                            selectedView = null;
                            selectedEntity = null;
                        }

                        // Picking the other entry opens the text input straight away.
                        if (selectedEntity.getUatId() == 0) {
                            showReasonInput(v.getContext());
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        public AppealEntity getSelectedEntity() {
            return selectedEntity;
        }

        static class AppealViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView selectIcon;

            public AppealViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.text);
                selectIcon = (ImageView)itemView.findViewById(R.id.select);
            }
        }
    }

    public interface OnAppealSelectListener {
        void onAppealSelected(AppealEntity entity);
    }
}
