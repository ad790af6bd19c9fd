/*
 * Lists elevator access groups as rows that show the group name, the default floor if one is set,
 * and an open button that is enabled only when the group is near. Tapping an enabled button when a
 * near device is known opens a bottom dialog of the group's floors. Picking a floor shows progress
 * on the hosting TikongActivity, packs the floors into a byte payload and passes it, with the
 * device id, user id and key, to the OnHandleDeviceListener.
 */
package com.taltevo.android.vendor.module.aclink.main.tikong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.tikong.BottomListViewDialog;
import com.taltevo.android.vendor.module.aclink.main.tikong.TikongActivity;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.TikongModel;
import com.taltevo.rest.user.UserInfo;

import java.util.List;

public class TikongAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<TikongModel> models;

	private OnHandleDeviceListener deviceListener;


	public TikongAdapter(Context context, List<TikongModel> models,OnHandleDeviceListener deviceListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
        this.models = models;
        this.deviceListener = deviceListener;

        UserInfo userInfo = UserInfoCache.getUserInfo();
        long uid = 0;
        if (userInfo != null && userInfo.getId() != null) {
            uid = userInfo.getId();
        }


    }

	@Override
	public int getCount() {
		return null == models ? 0 : models.size();
	}

	@Override
	public TikongModel getItem(int position) {
		return null == models ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's views; bind resets every field each time because rows are recycled.
	 */
	private class Holder  {

		private Holder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_name);
			floorView = (TextView) view.findViewById(R.id.tv_floor);
			openLayout = (RelativeLayout) view.findViewById(R.id.layout_open);
			openText = (TextView) view.findViewById(R.id.textView);
		}

		private void bind(TikongModel data) {
			if (null == data) {
				return;
			}
			TikongModel model = data;
			// Assumes every model carries a group DTO; only a null group name falls back to a
			// blank.
			nameView.setText(null == model.getDto().getGroupName() ? " " : model.getDto().getGroupName());

			if (model.getDefaultFloor() != null) {
                floorView.setVisibility(View.VISIBLE);
                floorView.setText(floorView.getContext().getString(R.string.aclink_tilong_default_floor_no,  model.getDefaultFloor()!=null ? model.getDefaultFloor().getFloor() :" "));
            }else{
                floorView.setVisibility(View.GONE);
            }


            // Near rows get the theme-coloured, clickable button; other rows get a gray,
            // non-clickable one and muted text.
            if(model.isNear()){
                openLayout.setBackgroundResource(R.drawable.bg_circle_theme);
                openLayout.setClickable(true);
                nameView.setTextColor(context.getResources().getColor(R.color.sdk_color_104));
                openText.setTextColor(context.getResources().getColor(R.color.sdk_color_theme));

            }else {
                openLayout.setBackgroundResource(R.drawable.aclink_bg_circle_gray);
                openLayout.setClickable(false);
                nameView.setTextColor(Color.parseColor("#9B9B9B"));
                openText.setTextColor(Color.parseColor("#4D494949"));
            }

            // A click is not enough on its own: the dialog opens only when the model also has a
            // near device.
            openLayout.setOnClickListener(view -> {
                if(model.getNearDevice()!=null){
                    openFloorDialog(model);
                }
            });

		}

		TextView nameView;
		TextView floorView;
		RelativeLayout openLayout;
		TextView openText;

	}

	/**
	 * Stores the holder in the view tag so a recycled row reuses its view lookups.
	 */
	public Holder getHolder(View view){
		Holder holder = (Holder)view.getTag();
		if(null == holder){
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(null == view){
			view = inflater.inflate(R.layout.aclink_item_tikong_key, parent, false);
		}
		TikongModel data = getItem(position);
		Holder holder = getHolder(view);
		holder.bind(data);
		return view;
	}


    //获取可开楼层, 非默认楼层弹窗
    private void openFloorDialog(TikongModel tikongModel) {
        // When there are no floors, a short toast is shown instead of the dialog.
        if (tikongModel == null
                || tikongModel.getDto() == null
                || tikongModel.getDto().getFloors() == null
                || tikongModel.getDto().getFloors().size()<=0 ) {


            ToastManager.showToastShort(context, R.string.aclink_tikong_error_unavailable_floor);


        }else{

            BottomListViewDialog bottomListViewDialog = new BottomListViewDialog(context, tikongModel.getDto().getGroupName(),  tikongModel.getDto().getFloors(), (position, bean)->{
                ((TikongActivity)context).showProgress(context.getString(R.string.aclink_tikong_calling_msg));
                //开门操作调用
                byte paraByte =  Byte.parseByte(bean.getFloor());

                String doorCode = "2";
                String keyU = tikongModel.getDto().getKeyU();
                String uid = "" + UserInfoCache.getUid();

                // Each floor string must parse as a decimal byte from -128 to 127, or parseByte
                // throws; a floor with null text is sent as 1.
                byte[] floorList = new byte[tikongModel.getDto().getFloors().size()];
                for (int i = 0; i < tikongModel.getDto().getFloors().size(); i++) {
                    if (tikongModel.getDto().getFloors().get(i).getFloor() != null) {
                        floorList[i] = Byte.parseByte(tikongModel.getDto().getFloors().get(i).getFloor());
                    } else {
                        floorList[i] = 1;
                    }
                }
                //楼层操作编码
                byte[] floorInitByte = new byte[] {paraByte, floorList[0], (byte)floorList.length};
                // The payload is the picked floor, the first listed floor and the floor count,
                // followed by every floor; for example, floors "3", "5", "8" with "5" picked give
                // {5, 3, 3, 3, 5, 8}.
                byte[] floorListAll = new byte[floorInitByte.length + floorList.length];
                System.arraycopy(floorInitByte, 0, floorListAll, 0, floorInitByte.length);
                System.arraycopy(floorList, 0, floorListAll, floorInitByte.length, floorList.length);

                // The near device's unique id identifies which device receives the open request.
                String uuid = tikongModel.getNearDevice().getDevUnique();

                // The user id is passed as sequence and the door code as paras; with no listener,
                // nothing is sent.
                if(deviceListener!=null){
                    deviceListener.openDoor(uuid, uid, keyU, doorCode, floorListAll);
                }

            });

            bottomListViewDialog.show();

        }
    }


    /**
     * Implemented by the host to carry out the open request for the device with the given id.
     */
    public interface OnHandleDeviceListener{
	    //开门
        void openDoor(String deviceId, String sequence, String keyU, String paras, byte[] b);
    }

}
