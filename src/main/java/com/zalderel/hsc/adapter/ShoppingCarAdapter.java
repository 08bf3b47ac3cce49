/*
 * Binds shopping-cart rows in two modes, "0" and any other value, through the shared mode field.
 * Each bind sets the area label, the status-driven layout, the image, texts and the quantity
 * stepper. It also installs fresh listeners that capture the row's bean and holder. The minus and
 * plus buttons edit the bean's quantity string in place within 1..99. The checkbox writes its
 * state back to the bean, then either posts a Message to ShoppingCarAct's handler (mode "0") or
 * asks that activity to refresh its selection. The hosting Activity must therefore be a
 * ShoppingCarAct. updateData and setMode both end in notifyDataSetChanged, so every visible row
 * rebinds with the current mode.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.ShoppingCarAct;
import com.zalderel.hsc.bean.ShoppingCarBean;
import com.zalderel.hsc.widget.MoneyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

import app.common.AppConfig;
import app.common.ImageLoader2;

public class ShoppingCarAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ShoppingCarBean> items;
    private String mode;// 0：正常模式，1：编辑模式

    public ShoppingCarAdapter(Activity activity, ArrayList<ShoppingCarBean> items, String mode) {
        this.activity = activity;
        // The caller's list is kept by reference, so updateData clears and refills that same list.
        // Passing this very list back to updateData would clear it before copying and leave it
        // empty.
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public void setMode(String mode) {
        this.mode = mode;
        // Rebinds all visible rows so the new mode's visibility rules take effect at once.
        this.notifyDataSetChanged();
    }

    /**
     * @Description: 更新数据
     */
    public void updateData(ArrayList<ShoppingCarBean> beans, String mode) {
        // Contents are replaced in place; setMode then triggers the redraw, so no separate notify
        // is needed.
        items.clear();
        items.addAll(beans);
        setMode(mode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params.
            convertView = LayoutInflater.from(activity).inflate(R.layout.shopping_car_item,
                    parent, false);
            ShoppingCarViewHolder holder = new ShoppingCarViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_shopping_cart_checked);
            holder.productImage = (ImageView) convertView
                    .findViewById(R.id.iv_shopping_cart_product);
            holder.productName = (TextView) convertView
                    .findViewById(R.id.tv_shopping_cart_product_name);
            holder.productLabel = (TextView) convertView
                    .findViewById(R.id.tv_shopping_cart_product_label);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_shopping_cart_size);
            holder.unitPriceText = (MoneyTextView) convertView.findViewById(R.id.tv_shopping_cart_color);
            holder.subtotalText = (MoneyTextView) convertView.findViewById(R.id.tv_shopping_cart_price);
            holder.quantityLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_shopping_cart_gesl);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_shopping_cart_xj);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_cart_bottom);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            holder.stateText = (TextView) convertView.findViewById(R.id.tvState);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.iv_minus_goods);
            holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add_goods);
            holder.quantityText = (TextView) convertView.findViewById(R.id.tv_goods_number);
            convertView.setTag(holder);
        }
        // 初始化视图
        final ShoppingCarBean bean = (ShoppingCarBean) getItem(position);
        final ShoppingCarViewHolder holder = (ShoppingCarViewHolder) convertView.getTag();
        String areaType = bean.getArea_type();
        // Only area types "2" and "3" show the label, with different background colours. Any other
        // value, including null, hides it.
        if ("2".equals(areaType)) {
            holder.productLabel.setText(bean.getArea_app_name());
            holder.productLabel.setBackgroundColor(activity.getResources().getColor(
                    R.color.c_f98700));
            holder.productLabel.setVisibility(View.VISIBLE);
        } else if ("3".equals(areaType)) {
            holder.productLabel.setText(bean.getArea_app_name());
            holder.productLabel.setBackgroundColor(activity.getResources().getColor(
                    R.color.c_00c3d5));
            holder.productLabel.setVisibility(View.VISIBLE);
        } else {
            holder.productLabel.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so a recycled row edits the bean it now shows, not
        // an earlier one.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                // The new value comes from the displayed text, not the bean; e.g. "3" becomes 2.
                // Only the quantity text and the bean change, and the price fields keep the values
                // from the last bind.
                int quantity = Integer.parseInt(holder.quantityText.getText().toString()) - 1;
                if (quantity == 1) {
                    v.setEnabled(false);
                }
                bean.setQuantity(quantity + "");
                holder.quantityText.setText(quantity + "");
                holder.addButton.setEnabled(true);
                // Reaching 1 greys out minus. Reaching 98 means the value just left 99, so the add
                // icon is restored.
                if (1 == quantity) {
                    holder.minusButton.setImageResource(R.drawable.icon_minus_hid);
                }
                if (98 == quantity) {
                    holder.addButton.setImageResource(R.drawable.icon_add);
                }
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                // This mirrors minus: reaching 99 disables and greys out add. Reaching 2 means the
                // value just left 1, so the minus icon is restored.
                int quantity = Integer.parseInt(holder.quantityText.getText().toString()) + 1;
                if (quantity == 99) {
                    v.setEnabled(false);
                }
                bean.setQuantity(quantity + "");
                holder.quantityText.setText(quantity + "");
                holder.minusButton.setEnabled(true);
                if (99 == quantity) {
                    holder.addButton.setImageResource(R.drawable.icon_add_hid);
                }
                if (2 == quantity) {
                    holder.minusButton.setImageResource(R.drawable.icon_minus);
                }
            }
        });
        holder.checkBox.setChecked(bean.isChecked());
        // The bean is stored on the checkbox so the click handler can read it back from the view.
        holder.checkBox.setTag(bean);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                CheckBox checkbox = (CheckBox) v;
                ShoppingCarAct cartActivity = (ShoppingCarAct) activity;
                // The bean is updated before the tag is read. The tag holds the bean set at bind
                // time, so the local bean that shadows it below is the same object.
                bean.setChecked(checkbox.isChecked());
                ShoppingCarBean bean = (ShoppingCarBean) v.getTag();
                if (mode.equals("0")) {
                    // Passing the current mode back just triggers notifyDataSetChanged, redrawing
                    // rows with the new checked state.
                    setMode(mode);
                    Message msg = new Message();
                    if (checkbox.isChecked()) {
                        // what is 2 when the box becomes checked and 1 when it is cleared, and obj
                        // carries the bean to the activity's handler.
                        msg.what = 2;
                    } else {
                        msg.what = 1;
                    }
                    msg.obj = bean;
                    cartActivity.handler.sendMessage(msg);
                } else {
                    // In the other mode no message is sent; the activity is told directly to
                    // recompute the selection.
                    cartActivity.refreshSelection();
                }
            }
        });
        // In mode "0" the bottom layout is always hidden. Statuses "2" and "3" force the row
        // unchecked and disabled, hide the stepper and price, and show the status text. Any other
        // status re-enables the checkbox and shows the stepper and price.
        if (mode.equals("0")) {
            holder.checkBox.setChecked(bean.isChecked());
            holder.bottomLayout.setVisibility(View.GONE);
            if ("2".equals(bean.getStatus())) {
                holder.checkBox.setChecked(false);
                // The bean itself is unchecked too, so the row stays unchecked after later rebinds
                // or a mode switch.
                bean.setChecked(false);
                holder.checkBox.setEnabled(false);
                holder.stateText.setText(bean.getStatusDesc());
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.c_f5f5f5));
                holder.stateText.setVisibility(View.VISIBLE);
                holder.quantityLayout.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.GONE);
            } else if ("3".equals(bean.getStatus())) {
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(
                        android.R.color.white));
                holder.stateText.setText(bean.getStatusDesc());
                holder.checkBox.setChecked(false);
                bean.setChecked(false);
                holder.checkBox.setEnabled(false);
                holder.quantityLayout.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(
                        android.R.color.white));
                holder.checkBox.setEnabled(true);
                holder.quantityLayout.setVisibility(View.VISIBLE);
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.GONE);
            }

        } else {
            // In the other mode the checkbox is enabled for every status and the stepper and price
            // are hidden. Status "2" gets the c_e3e3e3 background, and the bottom layout is shown
            // for status "3" and for other statuses.
            holder.checkBox.setChecked(bean.isChecked());
            holder.quantityLayout.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.GONE);
            if ("2".equals(bean.getStatus())) {
                holder.checkBox.setEnabled(true);
                holder.stateText.setText(bean.getStatusDesc());
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.c_e3e3e3));
                holder.stateText.setVisibility(View.VISIBLE);
            } else if ("3".equals(bean.getStatus())) {
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(
                        android.R.color.white));
                holder.stateText.setText(bean.getStatusDesc());
                holder.checkBox.setEnabled(true);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(
                        android.R.color.white));
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(true);
                holder.stateText.setVisibility(View.GONE);
            }

        }
        ImageLoader2.displayImage(bean.getL_url(), holder.productImage, R.drawable.default_image_225);
        holder.productName.setText(bean.getName());
        // The quantity is a string from the bean and is shown as is.
        holder.countText.setText(bean.getQuantity());

        // The unit price and the subtotal (getXj) are each prefixed with the currency symbol.
        holder.unitPriceText.setText(AppConfig.CURRENCY_SYMBOL + bean.getPrice());
        holder.subtotalText.setText(AppConfig.CURRENCY_SYMBOL + bean.getXj());
        holder.checkBox.setTag(bean);
        // The stepper limits are compared as text, so only exactly "1" or "99" disable a button.
        // The quantity must be non-null here.
        String quantity = bean.getQuantity();
        if (quantity.equals("1")) {
            holder.minusButton.setEnabled(false);
            holder.minusButton.setImageResource(R.drawable.icon_minus_hid);
        } else {
            holder.minusButton.setEnabled(true);
            holder.minusButton.setImageResource(R.drawable.icon_minus);
        }
        if (quantity.equals("99")) {
            holder.addButton.setEnabled(false);
            holder.addButton.setImageResource(R.drawable.icon_add_hid);
        } else {
            holder.addButton.setEnabled(true);
            holder.addButton.setImageResource(R.drawable.icon_add);
        }
        // The click listeners parse this text with Integer.parseInt, so it must hold a plain
        // integer string or a click throws NumberFormatException.
        holder.quantityText.setText(quantity);
        return convertView;
    }

    static class ShoppingCarViewHolder {
        public CheckBox checkBox;
        public ImageView productImage;
        public TextView productName;
        public TextView productLabel;
        public TextView countText;
        public MoneyTextView unitPriceText;
        public MoneyTextView subtotalText;
        public LinearLayout quantityLayout;
        public LinearLayout priceLayout;
        public LinearLayout bottomLayout;
        public RelativeLayout itemLayout;
        public TextView stateText;
        public ImageView minusButton;
        public ImageView addButton;
        public TextView quantityText;
    }
}
