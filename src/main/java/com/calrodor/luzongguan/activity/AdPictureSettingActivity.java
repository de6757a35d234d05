/*
 * Lets the user fill six picture slots and send the edits to a server, each slot shown by a
 * picture view with a matching delete view. Pictures listed in the launching intent are loaded
 * first. A tap on a slot offers camera or album; the chosen picture then goes through a system
 * crop at 9:16, a minimum size check of 450 by 800, scaling to exactly that size and a model
 * selection screen. At each step the newest file becomes the slot's pending edit in editMap, which
 * also drives the upload button's state. Uploads start one at a time, each success or failure
 * callback starting the next and counting results until editMap is empty, when a summary is shown.
 * Deleting a slot clears its local edit and, when the slot has a known server file, sends a remove
 * request for it.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.ImageUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.ShopAdUploadResponseInfo;
import com.calrodor.luzongguan.bean.ShopRouterConfigImgItem;
import com.calrodor.luzongguan.comparators.KeySuffixComparator;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.RemoveImageTask;
import com.calrodor.luzongguan.task.UploadImageTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.ImageCache;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.ItemsSelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Acts as the callback for network task results, image load completion, both bottom alert dialogs
 * and the operation picker, so each callback must tell its source apart by task type or by dialog
 * data.
 */
@EActivity(R.layout.act_ad_picture_setting)
public class AdPictureSettingActivity extends BaseActivity implements BaseNetworkTask.ResultCallback, ImageCache.ImageLoadListener,
		BottomAlertDialog.BottomAlertListener, ItemsSelectDialog.ItemExchangeListener {
	private static final String TAG = "AdPictureSettingActivity";

	@ViewById(R.id.tool_bar)
	Toolbar toolBar;

	@ViewById(R.id.title)
	TextView title;

	@ViewById(R.id.nav)
	ViewGroup nav;

	/**
	 * Picture views and their delete views for six slots. The first row, s1p1 to s1p3, matches
	 * server indices 1 to 3 and the second row, s2p1 to s2p3, matches 4 to 6.
	 */
	@ViewById(R.id.s1_p1)
	ImageView s1p1;

	@ViewById(R.id.s1_d1)
	ImageView s1d1;

	@ViewById(R.id.s1_p2)
	ImageView s1p2;

	@ViewById(R.id.s1_d2)
	ImageView s1d2;

	@ViewById(R.id.s1_p3)
	ImageView s1p3;

	@ViewById(R.id.s1_d3)
	ImageView s1d3;

	@ViewById(R.id.s2_p1)
	ImageView s2p1;

	@ViewById(R.id.s2_d1)
	ImageView s2d1;

	@ViewById(R.id.s2_p2)
	ImageView s2p2;

	@ViewById(R.id.s2_d2)
	ImageView s2d2;

	@ViewById(R.id.s2_p3)
	ImageView s2p3;

	@ViewById(R.id.s2_d3)
	ImageView s2d3;

	/**
	 * Preview is always enabled, while upload is enabled only while editMap holds pending edits;
	 * see bottomButtonDisplayControl.
	 */
	@ViewById(R.id.btn_preview)
	Button btnPreview;

	@ViewById(R.id.btn_upload)
	Button btnUpload;

	/**
	 * Shared image loader whose display calls report each finished load back through
	 * afterImageRendered.
	 */
	private ImageCache bitmapCache;

	/**
	 * Server pictures passed in the launching intent; read only during init.
	 */
	private List<ShopRouterConfigImgItem> imgs;

	/**
	 * Source picture of the edit in progress, either the camera output file or the picked album
	 * file. It is read by the crop steps and is null until a source is ready, and afterTakePhoto
	 * ignores results while it is null.
	 */
	private Uri imageUri;

	/**
	 * Pending local edits keyed by slot name plus "Uri", for example "s2p1Uri", each mapped to the
	 * newest file for that slot. An entry is added when cropping starts, replaced after scaling
	 * and after model selection, and removed on cancel, rejection, delete, or when its upload
	 * reports back.
	 */
	private Map<String, Uri> editMap = new HashMap<String, Uri>();

	/**
	 * Server file names per slot under "img_1" to "img_6", the same keys the intent items use.
	 * Filled from the intent and updated from each upload response, it decides whether a delete
	 * must also be sent to the server.
	 */
	private Map<String, String> originPicMap = new HashMap<String, String>();

	/**
	 * Counts of upload outcomes under "success" and "failure" for the current batch, cleared when
	 * the batch ends.
	 */
	private Map<String, Integer> uploadResult = new HashMap<String, Integer>();

	/**
	 * Picture view id mapped to true once ImageCache reports that its image was shown; a delete
	 * alert opens only for views marked here. Cleared at init.
	 */
	private Map<Integer, Boolean> renderedMap = new HashMap<Integer, Boolean>();

	/**
	 * Progress dialog for a batch upload; the result summary appears when it is dismissed.
	 */
	private BottomProgressDialog bottomDialog;

	/**
	 * Routes each slot view and bottom button click. Delete views pass the id of their picture
	 * view, because the rendered check in showPicDeleteAlert is keyed by picture view id.
	 */
	@Click({R.id.s1_p1, R.id.s1_d1, R.id.s1_p2, R.id.s1_d2, R.id.s1_p3, R.id.s1_d3, R.id.s2_p1, R.id.s2_d1, R.id.s2_p2, R.id.s2_d2, R.id.s2_p3,
			R.id.s2_d3, R.id.btn_preview, R.id.btn_upload })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.s1_p1:
			this.s1p1Clicked();
			break;
		case R.id.s1_d1:
			this.s1d1Clicked(R.id.s1_p1);
			break;
		case R.id.s1_p2:
			this.s1p2Clicked();
			break;
		case R.id.s1_d2:
			this.s1d2Clicked(R.id.s1_p2);
			break;
		case R.id.s1_p3:
			this.s1p3Clicekd();
			break;
		case R.id.s1_d3:
			this.s1d3Clicked(R.id.s1_p3);
			break;
		case R.id.s2_p1:
			this.s2p1Clicked();
			break;
		case R.id.s2_d1:
			this.s2d1Clicked(R.id.s2_p1);
			break;
		case R.id.s2_p2:
			this.s2p2Clicked();
			break;
		case R.id.s2_d2:
			this.s2d2Clicked(R.id.s2_p2);
			break;
		case R.id.s2_p3:
			this.s2p3Clicked();
			break;
		case R.id.s2_d3:
			this.s2d3Clicked(R.id.s2_p3);
			break;
		case R.id.btn_preview:
			this.previewClicked();
			break;
		case R.id.btn_upload:
			this.uploadClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after view injection, so the toolbar and slot views exist before any image is bound to
	 * them.
	 */
	@AfterViews
	void init() {
		this.initToolbar();

		this.initImgs();
	}

	@SuppressWarnings("unchecked")
	private void initImgs() {
		this.renderedMap.clear();

		this.bitmapCache = ImageCache.getInstance();

		Intent intent = this.getIntent();

		// Without an "imgs" extra no slot is filled and bottomButtonDisplayControl is not called,
		// so the buttons keep their layout state.
		if (!intent.hasExtra("imgs") || intent.getSerializableExtra("imgs") == null) {
			return;
		}

		this.imgs = (List<ShopRouterConfigImgItem>) intent.getSerializableExtra("imgs");

		// Sorting only changes the order in which load requests start; each item's slot comes from
		// its own key suffix in renderPictureByIndex.
		Collections.sort(this.imgs, new KeySuffixComparator());

		this.renderOriginPictures();

		// Right after init editMap is empty, so this leaves the upload button disabled.
		this.bottomButtonDisplayControl();
	}

	private void renderOriginPictures() {
		try {
			for (ShopRouterConfigImgItem item : this.imgs) {
				this.renderPictureByIndex(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps an item to a slot by the number after the last underscore of its key: "img_4" gives 4,
	 * which fills s2p1 and shows s2d1. Numbers 1 to 3 fill the first row, 4 to 6 the second, and
	 * any other number is ignored. A suffix that is not a number throws NumberFormatException,
	 * which is caught, so that item is skipped.
	 */
	private void renderPictureByIndex(ShopRouterConfigImgItem item) {
		try {
			int currentIndex = Integer.valueOf(item.getKey().substring(item.getKey().lastIndexOf("_") + 1));

			// Each picture is requested at a width of 103 dp converted to pixels for this screen.
			int newWidth = (int) CommonUtil.dp2px(this.context, 103);

			switch (currentIndex) {
			case 1:
				this.s1d1.setVisibility(View.VISIBLE);
				this.originPicMap.put(item.getKey(), item.getValue());
				// Recording the value in originPicMap lets a later delete of this slot send a
				// remove request, and passing this as listener lets afterImageRendered unlock the
				// slot's delete alert.
				this.bitmapCache.display(this.context, item.getValue(), this.s1p1, 0, newWidth, this);
				break;
			case 2:
				this.s1d2.setVisibility(View.VISIBLE);
				this.originPicMap.put(item.getKey(), item.getValue());
				this.bitmapCache.display(this.context, item.getValue(), this.s1p2, 0, newWidth, this);
				break;
			case 3:
				this.s1d3.setVisibility(View.VISIBLE);
				this.originPicMap.put(item.getKey(), item.getValue());
				this.bitmapCache.display(this.context, item.getValue(), this.s1p3, 0, newWidth, this);
				break;
			case 4:
				this.s2d1.setVisibility(View.VISIBLE);
				this.originPicMap.put(item.getKey(), item.getValue());
				this.bitmapCache.display(this.context, item.getValue(), this.s2p1, 0, newWidth, this);
				break;
			case 5:
				this.s2d2.setVisibility(View.VISIBLE);
				this.originPicMap.put(item.getKey(), item.getValue());
				this.bitmapCache.display(this.context, item.getValue(), this.s2p2, 0, newWidth, this);
				break;
			case 6:
				this.s2d3.setVisibility(View.VISIBLE);
				this.originPicMap.put(item.getKey(), item.getValue());
				this.bitmapCache.display(this.context, item.getValue(), this.s2p3, 0, newWidth, this);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the toolbar as the action bar with a back arrow and no built-in title; the title goes
	 * in the separate title view, and the arrow arrives in onOptionsItemSelected as
	 * android.R.id.home.
	 */
	private void initToolbar() {
		this.setSupportActionBar(this.toolBar);
		this.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);

		this.title.setText(AppUtil.getStringRes(this.context, R.string.page_title_ad_picture_setting));
	}

	/**
	 * Picture views open the camera or album chooser for their own slot.
	 */
	private void s1p1Clicked() {
		this.showOperationSelectDialog(this.s1p1);
	}

	private void s1p2Clicked() {
		this.showOperationSelectDialog(this.s1p2);
	}

	private void s1p3Clicekd() {
		this.showOperationSelectDialog(this.s1p3);
	}

	/**
	 * The string passed here comes back as the dialog data in doBtn2Click and selects the delete
	 * method in dispatchPictureDelete.
	 */
	private void s1d1Clicked(int viewID) {
		this.showPicDeleteAlert("s1d1", viewID);
	}

	private void s1d2Clicked(int viewID) {
		this.showPicDeleteAlert("s1d2", viewID);
	}

	private void s1d3Clicked(int viewID) {
		this.showPicDeleteAlert("s1d3", viewID);
	}

	private void s2p1Clicked() {
		this.showOperationSelectDialog(this.s2p1);
	}

	private void s2p2Clicked() {
		this.showOperationSelectDialog(this.s2p2);
	}

	private void s2p3Clicked() {
		this.showOperationSelectDialog(this.s2p3);
	}

	private void s2d1Clicked(int viewID) {
		this.showPicDeleteAlert("s2d1", viewID);
	}

	private void s2d2Clicked(int viewID) {
		this.showPicDeleteAlert("s2d2", viewID);
	}

	private void s2d3Clicked(int viewID) {
		this.showPicDeleteAlert("s2d3", viewID);
	}

	/**
	 * Opens the preview screen with no extras.
	 */
	private void previewClicked() {
		startActivity(new Intent(this.context, ShopPreviewActivity_.class));
	}

	/**
	 * On Wi-Fi the upload goes through the checks in delayDoPictureUploadTask; otherwise the user
	 * must confirm in an alert, whose right button calls doPictureUploadTask directly.
	 */
	private void uploadClicked() {
		if (CommonUtil.isWifiConnected(this.context)) {
			this.delayDoPictureUploadTask();
		} else {
			this.showNoneWifiConnectedAlert();
		}
	}

	/**
	 * Checks a cached connectivity flag first, then requires at least one pending edit. The upload
	 * is posted after the action_delay interval, once the progress dialog has been shown.
	 */
	private void delayDoPictureUploadTask() {
		if (!PrefsCache.getBoolean(this.context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
			AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.status_connect_error));
			return;
		}

		if (this.editMap == null || this.editMap.isEmpty()) {
			AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.need_edit_picture_to_upload));
			// Refreshes the buttons so the upload button shows as disabled again.
			this.bottomButtonDisplayControl();
		} else {
			this.bottomDialog = AppUtil.showBottomActionDialog(this.context, AppUtil.getStringRes(this.context, R.string.loading_picture_uploading));

			MainHandler.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					doPictureUploadTask();
				}
			}, this.getResources().getInteger(R.integer.action_delay));
		}
	}

	/**
	 * Starts at most one upload. Success and failure callbacks remove the finished key and call
	 * this again, so the batch proceeds one picture at a time until editMap is empty.
	 */
	private void doPictureUploadTask() {
		if (this.editMap == null || this.editMap.isEmpty()) {
			return;
		}

		// keySet is a live view of editMap, not a copy, and with a HashMap the upload order
		// follows hash order rather than slot order.
		Set<String> copyKeys = this.editMap.keySet();

		if (copyKeys != null && !copyKeys.isEmpty()) {
			// only the first pending picture is uploaded; the next one starts when this task reports back
			for (String key : copyKeys) {
				new UploadImageTask(this.context, key, this.editMap.get(key), this).execute();

				break;
			}
		}
	}

	/**
	 * The data string is how doBtn2Click tells this alert apart from the delete alerts, which
	 * share the same listener.
	 */
	private void showNoneWifiConnectedAlert() {
		try {
			BottomAlertDialog dialog = new BottomAlertDialog(this.context, R.style.BottomActionPopDialog);

			dialog.setData("showNoneWifiConnectedAlert");

			dialog.setTitle(AppUtil.getStringRes(this.context, R.string.dlg_title_app_upgrade_none_wifi));
			dialog.setMessage(AppUtil.getStringRes(this.context, R.string.dlg_message_pic_upload_none_wifi));
			dialog.setBtn1Text(AppUtil.getStringRes(this.context, R.string.dlg_left_button_picture_upload_none_wifi));
			dialog.setBtn1Highlight(false);
			dialog.setBtn2Text(AppUtil.getStringRes(this.context, R.string.dlg_right_button_picture_upload_none_wifi));
			dialog.setBtn2Highlight(true);

			dialog.setListener(this);

			dialog.show();
			dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

			AppUtil.setDialogBottomFullWidth(this.context, dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refuses the delete until the slot's picture view has been marked in renderedMap by
	 * afterImageRendered, showing a notice instead; a missing entry counts as not rendered.
	 */
	private void showPicDeleteAlert(String picView, int viewID) {
		if (this.renderedMap.get(viewID) == null || !this.renderedMap.get(viewID)) {
			AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.alert_can_not_edit_before_rendered));

			return;
		}

		BottomAlertDialog dialog = new BottomAlertDialog(this.context, R.style.BottomActionPopDialog);

		// picView, for example "s1d2", is returned in doBtn2Click to pick the slot to clear.
		dialog.setData(picView);

		dialog.setTitle(AppUtil.getStringRes(this.context, R.string.dialog_title_delete_picture));

		dialog.setMessage(AppUtil.getStringRes(this.context, R.string.dialog_message_delete_picture));

		dialog.setBtn1Text(AppUtil.getStringRes(this.context, R.string.button_title_canncel));
		dialog.setBtn1Highlight(true);

		dialog.setBtn2Text(AppUtil.getStringRes(this.context, R.string.button_title_confirm));
		dialog.setBtn2Highlight(true);

		dialog.setListener(this);

		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(this.context, dialog);
	}

	/**
	 * Resets imageUri so a late result cannot reuse an earlier source, since afterTakePhoto
	 * ignores results while it is null. The tapped view is set as the anchor, and onItemExchange
	 * expects one of the six picture views to choose the slot.
	 */
	private void showOperationSelectDialog(ImageView view) {
		this.imageUri = null;

		ItemsSelectDialog itemsDialog = new ItemsSelectDialog(this.context, R.style.BottomActionPopDialog);

		itemsDialog.setItemListener(this);
		itemsDialog.setItems(this.getResources().getStringArray(R.array.picture_operations_arr));
		itemsDialog.setAnchorView(view);
		itemsDialog.setExtras(null);
		itemsDialog.setSelectedItem(null);
		itemsDialog.show();
		itemsDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

		AppUtil.setDialogBottomFullWidth(this.context, itemsDialog);
	}

	/**
	 * Matches the chosen text against the two localized operation labels, and any other item is
	 * ignored. A view that is not one of the six picture views makes takePhoto and selectFromAlbum
	 * do nothing.
	 */
	@Override
	public void onItemExchange(View view, Object item) {
		if (AppUtil.getStringRes(this.context, R.string.picture_select_item_take_photo).equals(item.toString())) {
			this.takePhoto(view);
		} else if (AppUtil.getStringRes(this.context, R.string.picture_select_item_select_from_album).equals(item.toString())) {
			this.selectFromAlbum(view);
		}
	}

	/**
	 * Maps the picture view to its slot name, used in file names and editMap keys, and to that
	 * slot's camera request code.
	 */
	private void takePhoto(View view) {
		switch (view.getId()) {
		case R.id.s1_p1:
			this.takePhoto("s1p1", RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P1);
			break;
		case R.id.s1_p2:
			this.takePhoto("s1p2", RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P2);
			break;
		case R.id.s1_p3:
			this.takePhoto("s1p3", RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P3);
			break;
		case R.id.s2_p1:
			this.takePhoto("s2p1", RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P1);
			break;
		case R.id.s2_p2:
			this.takePhoto("s2p2", RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P2);
			break;
		case R.id.s2_p3:
			this.takePhoto("s2p3", RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P3);
		default:
			break;
		}
	}

	/**
	 * Album picks only need the slot's request code, since onActivityResult recovers the slot name
	 * from it.
	 */
	private void selectFromAlbum(View view) {
		switch (view.getId()) {
		case R.id.s1_p1:
			this.selectPhoto(RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P1);
			break;
		case R.id.s1_p2:
			this.selectPhoto(RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P2);
			break;
		case R.id.s1_p3:
			this.selectPhoto(RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P3);
			break;
		case R.id.s2_p1:
			this.selectPhoto(RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P1);
			break;
		case R.id.s2_p2:
			this.selectPhoto(RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P2);
			break;
		case R.id.s2_p3:
			this.selectPhoto(RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P3);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the system gallery picker over external images; the chosen item arrives in
	 * afterSelectPhoto.
	 */
	private void selectPhoto(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		this.startActivityForResult(intent, requestCode);
	}

	private void takePhoto(String imgKey, int requestCode) {
		this.createDestinationFileForTakePhoto(imgKey, requestCode);
	}

	/**
	 * On a worker thread, prepares an empty DCIM/<slot>.jpg, for example DCIM/s1p2.jpg, replacing
	 * any earlier file, and stores its Uri in imageUri before the main thread opens the camera. If
	 * any step throws, the error is only printed and the camera never opens.
	 */
	private void createDestinationFileForTakePhoto(final String type, final int requestCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String fileName = type;
					imageUri = null;

					File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format("%s.jpg", fileName));

					if (outputImage.exists()) {
						outputImage.delete();
					}

					outputImage.createNewFile();
					imageUri = Uri.fromFile(outputImage);

					noticeMainThreadAfterCreateFileForTakePhoto(requestCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The camera writes its picture to imageUri through EXTRA_OUTPUT, so afterTakePhoto never
	 * reads the result intent.
	 */
	private void noticeMainThreadAfterCreateFileForTakePhoto(final int requestCode) {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, requestCode);
			}
		}, this.getResources().getInteger(R.integer.action_delay));
	}

	/**
	 * Shared by camera and album results, since album picks set imageUri and call this with
	 * RESULT_OK. A cancel removes any pending edit for the slot and refreshes the buttons; any
	 * other result goes on to cropping.
	 */
	private void afterTakePhoto(String imgKey, int resultCode) {
		if (this.imageUri == null) {
			return;
		}

		if (resultCode == RESULT_CANCELED) {
			// The key is the slot name plus "Uri", so "s1p1" gives "s1p1Uri".
			this.editMap.remove(String.format("%sUri", imgKey));

			this.btnUploadStatusListener();
		} else {
			this.createDestinationFileForCorp(imgKey);
		}
	}

	/**
	 * Creates an empty DCIM/<slot>_crop.jpg for the crop output, then waits on the worker thread
	 * until the source in imageUri decodes with real bounds before the crop starts.
	 */
	private void createDestinationFileForCorp(final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format(
							"%s_crop.jpg", type));

					if (outputImage.exists()) {
						outputImage.delete();
					}

					outputImage.createNewFile();

					// wait until the source picture can be decoded with valid bounds, for up to
					// 50 tries 100 ms apart; a picture that never decodes cannot be cropped
					int tries = 0;
					do {
						BitmapFactory.Options options = ImageUtil.decodeBitmap(imageUri.getPath());

						if (options != null && options.outWidth > 0 && options.outHeight > 0) {
							break;
						}
						Thread.sleep(100);
					} while (++tries < 50);

					// tries reaches 50 only when every attempt failed, because a good decode
					// breaks out with tries at most 49.
					if (tries == 50) {
						noticeMainThreadPictureSelectFailure();
						return;
					}

					noticeMainThreadAfterCreateCorpFile(type, outputImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only shows a notice on the main thread; imageUri and editMap are left as they are.
	 */
	private void noticeMainThreadPictureSelectFailure() {
		MainHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_picture_select_failure));
			}
		});
	}

	/**
	 * Asks the media scanner to index the crop file, then opens the system crop action on imageUri
	 * at a 9:16 aspect, writing to that file. The crop file's Uri is put in editMap before the
	 * crop opens, so it is a pending edit from here on and a cancelled crop removes it again in
	 * afterCorp. The slot name selects the crop request code, and an unknown name opens nothing.
	 */
	private void noticeMainThreadAfterCreateCorpFile(final String id, final File outputImage) {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(outputImage));
				sendBroadcast(intent);

				intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 9);
				intent.putExtra("aspectY", 16);

				Uri outputUri = Uri.fromFile(outputImage);
				editMap.put(String.format("%sUri", id), outputUri);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

				if ("s1p1".equals(id)) {
					startActivityForResult(intent, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P1);
				} else if ("s1p2".equals(id)) {
					startActivityForResult(intent, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P2);
				} else if ("s1p3".equals(id)) {
					startActivityForResult(intent, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P3);
				} else if ("s2p1".equals(id)) {
					startActivityForResult(intent, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P1);
				} else if ("s2p2".equals(id)) {
					startActivityForResult(intent, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P2);
				} else if ("s2p3".equals(id)) {
					startActivityForResult(intent, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P3);
				}
			}
		}, this.getResources().getInteger(R.integer.action_delay));
	}

	/**
	 * Decodes the cropped file recorded in editMap and requires at least 450 by 800 pixels. A 1080
	 * by 1920 crop passes and is scaled to exactly 450 by 800, while a 400 by 900 crop shows the
	 * width notice and loses its pending edit. Width is checked before height, so at most one
	 * notice appears, and a bitmap that cannot be decoded drops the edit with no notice.
	 */
	private void afterCorp(String picKey, int resultCode) {
		int standardWidth = 450;
		int standardHeight = 800;

		try {
			if (resultCode == RESULT_CANCELED) {
				this.editMap.remove(String.format("%sUri", picKey));

				this.btnUploadStatusListener();
			} else {
				Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(this.editMap.get(String.format("%sUri", picKey))));

				// A rejected or undecodable crop drops the pending edit stored for it before the crop.
				if (bitmap == null || bitmap.getWidth() < standardWidth || bitmap.getHeight() < standardHeight) {
					this.editMap.remove(String.format("%sUri", picKey));
				}
				if (bitmap != null) {
					if (bitmap.getWidth() < standardWidth) {
						AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.alert_picture_width_to_small));
					} else if (bitmap.getHeight() < standardHeight) {
						AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.alert_picture_height_to_small));
					} else {
						// The fixed 450 by 800 size keeps the 9:16 ratio the crop asked for.
						bitmap = ImageUtil.zoomBitmap(bitmap, standardWidth, standardHeight);

						this.createDestinationFileAfterCorp(picKey, bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a worker thread, overwrites DCIM/<slot>_crop.jpg with the scaled bitmap as a quality 100
	 * JPEG, points the slot's editMap entry at it, then hands the bitmap to the main thread. The
	 * entry is updated even when writing fails, because the write error is only printed.
	 */
	private void createDestinationFileAfterCorp(final String type, final Bitmap zoomImg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format(
						"%s_crop.jpg", type));

				if (outputImage.exists()) {
					outputImage.delete();
				}

				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(outputImage);

					zoomImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				editMap.put(String.format("%sUri", type), Uri.fromFile(outputImage));

				noticeMainThreadAfterCorp(type, zoomImg);
			}
		}).start();
	}

	/**
	 * Renders the scaled picture and then opens model selection for it, since jumpToModelSelect is
	 * true.
	 */
	private void noticeMainThreadAfterCorp(final String id, final Bitmap zoomImg) {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				renderPicture(id, zoomImg, zoomImg, true);
			}
		}, this.getResources().getInteger(R.integer.action_delay));
	}

	/**
	 * Used after model selection, where no further model step follows.
	 */
	private void renderPicture(String id, Bitmap bitmap, Bitmap zoomImg) {
		this.renderPicture(id, bitmap, zoomImg, false);
	}

	/**
	 * Refreshes the bottom buttons, then shows zoomImg in the slot named by id and reveals its
	 * delete view. bitmap is handed on only when jumpToModelSelect is true, and an unknown id
	 * changes nothing but the buttons.
	 */
	private void renderPicture(String id, Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		try {
			this.bottomButtonDisplayControl();

			if ("s1p1".equals(id)) {
				this.renderS1p1Picture(bitmap, zoomImg, jumpToModelSelect);
			} else if ("s1p2".equals(id)) {
				this.renderS1p2Picture(bitmap, zoomImg, jumpToModelSelect);
			} else if ("s1p3".equals(id)) {
				this.renderS1p3Picture(bitmap, zoomImg, jumpToModelSelect);
			} else if ("s2p1".equals(id)) {
				this.renderS2p1Picture(bitmap, zoomImg, jumpToModelSelect);
			} else if ("s2p2".equals(id)) {
				this.renderS2p2Picture(bitmap, zoomImg, jumpToModelSelect);
			} else if ("s2p3".equals(id)) {
				this.renderS2p3Picture(bitmap, zoomImg, jumpToModelSelect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every per-slot render method has this shape; only the views and the model request code
	 * differ.
	 */
	private void renderS2p3Picture(Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		AppUtil.setImageBitmap(this.context, this.s2p3, zoomImg);

		this.s2d3.setVisibility(View.VISIBLE);

		if (jumpToModelSelect && bitmap != null) {
			this.jumpToModelSelect(bitmap, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P3);
		}
	}

	private void renderS2p2Picture(Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		AppUtil.setImageBitmap(this.context, this.s2p2, zoomImg);

		this.s2d2.setVisibility(View.VISIBLE);

		if (jumpToModelSelect && bitmap != null) {
			this.jumpToModelSelect(bitmap, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P2);
		}
	}

	private void renderS2p1Picture(Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		AppUtil.setImageBitmap(this.context, this.s2p1, zoomImg);

		this.s2d1.setVisibility(View.VISIBLE);

		if (jumpToModelSelect && bitmap != null) {
			this.jumpToModelSelect(bitmap, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P1);
		}
	}

	private void renderS1p3Picture(Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		AppUtil.setImageBitmap(this.context, this.s1p3, zoomImg);

		this.s1d3.setVisibility(View.VISIBLE);

		if (jumpToModelSelect && bitmap != null) {
			this.jumpToModelSelect(bitmap, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P3);
		}
	}

	private void renderS1p2Picture(Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		AppUtil.setImageBitmap(this.context, this.s1p2, zoomImg);

		this.s1d2.setVisibility(View.VISIBLE);

		if (jumpToModelSelect && bitmap != null) {
			this.jumpToModelSelect(bitmap, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P2);
		}
	}

	private void renderS1p1Picture(Bitmap bitmap, Bitmap zoomImg, boolean jumpToModelSelect) {
		AppUtil.setImageBitmap(this.context, this.s1p1, zoomImg);

		this.s1d1.setVisibility(View.VISIBLE);

		if (jumpToModelSelect && bitmap != null) {
			this.jumpToModelSelect(bitmap, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P1);
		}
	}

	/**
	 * Passes the bitmap through the application object rather than the intent, and
	 * afterSelectModel reads it back from the same place when the model screen returns.
	 */
	private void jumpToModelSelect(Bitmap bitmap, int requestCode) {
		try {
			((CalroDorApplication) this.getApplication()).setOperationedBitmap(bitmap);

			startActivityForResult(new Intent(context, ModelSelectActivity_.class), requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Neither the Wi-Fi alert nor the delete alert needs any action here for its left button.
	 */
	@Override
	public void doBtn1Click(Object data) {

	}

	@Override
	public void doBtn2Click(Object data) {
		// A dialog with no data carries no action.
		if (data == null) {
			return;
		}

		if ("showNoneWifiConnectedAlert".equals(data.toString())) {
			/**
			 * 非wifi环境中，用户点击【流量上传】时，执行上传动作
			 */
			this.doPictureUploadTask();
		} else {
			/**
			 * 删除所关联图片
			 */
			this.dispatchPictureDelete(data.toString());
		}
	}

	/**
	 * Maps the delete view name from the alert data to the slot to clear; unknown names do
	 * nothing.
	 */
	private void dispatchPictureDelete(String id) {
		try {
			if ("s1d1".equals(id)) {
				this.deletePicture1();
			} else if ("s1d2".equals(id)) {
				this.deletePicture2();
			} else if ("s1d3".equals(id)) {
				this.deletePicture3();
			} else if ("s2d1".equals(id)) {
				this.deletePicture4();
			} else if ("s2d2".equals(id)) {
				this.deletePicture5();
			} else if ("s2d3".equals(id)) {
				this.deletePicture6();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every deletePicture method follows this pattern for its slot: show the add placeholder, hide
	 * the delete view, drop the pending edit, refresh the buttons, and send a remove request only
	 * when originPicMap holds a server file for the slot's index.
	 */
	private void deletePicture6() {
		AppUtil.setImageResource(this.context, this.s2p3, R.mipmap.btn_add_new_pic);

		this.s2d3.setVisibility(View.GONE);

		this.editMap.remove("s2p3Uri");

		this.btnUploadStatusListener();

		// Slot s2p3 is server index 6, matching case 6 in renderPictureByIndex.
		if (this.originPicMap.get("img_6") != null) {
			this.doRemovePictureTask(6, this.originPicMap.get("img_6"));
		}
	}

	private void deletePicture5() {
		AppUtil.setImageResource(this.context, this.s2p2, R.mipmap.btn_add_new_pic);

		this.s2d2.setVisibility(View.GONE);

		this.editMap.remove("s2p2Uri");

		this.btnUploadStatusListener();

		if (this.originPicMap.get("img_5") != null) {
			this.doRemovePictureTask(5, this.originPicMap.get("img_5"));
		}
	}

	private void deletePicture4() {
		AppUtil.setImageResource(this.context, this.s2p1, R.mipmap.btn_add_new_pic);

		this.s2d1.setVisibility(View.GONE);

		this.editMap.remove("s2p1Uri");

		this.btnUploadStatusListener();

		if (this.originPicMap.get("img_4") != null) {
			this.doRemovePictureTask(4, this.originPicMap.get("img_4"));
		}
	}

	private void deletePicture3() {
		AppUtil.setImageResource(this.context, this.s1p3, R.mipmap.btn_add_new_pic);

		this.s1d3.setVisibility(View.GONE);

		this.editMap.remove("s1p3Uri");

		this.btnUploadStatusListener();

		if (this.originPicMap.get("img_3") != null) {
			this.doRemovePictureTask(3, this.originPicMap.get("img_3"));
		}
	}

	/**
	 * Called wherever editMap shrinks, so the upload button's state follows the pending edits.
	 */
	private void btnUploadStatusListener() {
		this.bottomButtonDisplayControl();
	}

	private void deletePicture2() {
		AppUtil.setImageResource(this.context, this.s1p2, R.mipmap.btn_add_new_pic);

		this.s1d2.setVisibility(View.GONE);

		this.editMap.remove("s1p2Uri");

		this.btnUploadStatusListener();

		if (this.originPicMap.get("img_2") != null) {
			this.doRemovePictureTask(2, this.originPicMap.get("img_2"));
		}
	}

	private void deletePicture1() {
		AppUtil.setImageResource(this.context, this.s1p1, R.mipmap.btn_add_new_pic);

		this.s1d1.setVisibility(View.GONE);

		this.editMap.remove("s1p1Uri");

		this.btnUploadStatusListener();

		if (this.originPicMap.get("img_1") != null) {
			this.doRemovePictureTask(1, this.originPicMap.get("img_1"));
		}
	}

	/**
	 * Sends the slot index, server file name and cached account name on the thread pool executor,
	 * so it can run beside an upload task. The task is added to taskList from BaseActivity, and
	 * its result arrives in onSuccess or onFailure as a RemoveImageTask.
	 */
	private void doRemovePictureTask(int index, String fileName) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("index", index);

			params.put("fileName", fileName);

			params.put("username", PrefsCache.getString(this.context, "CURRENT_CLOUD_ACCOUNT", null));

			RemoveImageTask task = new RemoveImageTask(this.context);

			task.setCallback(this);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

			this.taskList.add(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back the bitmap set by jumpToModelSelect without checking the result code. When it is
	 * null nothing changes, and the crop file stays as the pending edit.
	 */
	private void afterSelectModel(final String id) {
		try {
			Bitmap bitmap = ((CalroDorApplication) this.getApplication()).getOperationedBitmap();

			if (bitmap != null) {
				this.createDestinationFileAfterSelectModel(id, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as DCIM/<slot>_crop_with_model.jpg and repoints the slot's editMap entry
	 * to it, so the upload sends this file instead of the plain crop. The entry is set even when
	 * writing fails.
	 */
	private void createDestinationFileAfterSelectModel(final String type, final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format(
						"%s_crop_with_model.jpg", type));

				if (outputImage.exists()) {
					outputImage.delete();
				}

				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(outputImage);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				editMap.put(String.format("%sUri", type), Uri.fromFile(outputImage));

				noticeMainThreadAfterSelectModel(type, bitmap);
			}
		}).start();
	}

	/**
	 * Renders through the three-argument overload so the model screen is not opened again.
	 */
	private void noticeMainThreadAfterSelectModel(final String id, final Bitmap bitmap) {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				renderPicture(id, null, bitmap);
			}
		}, this.getResources().getInteger(R.integer.action_delay));
	}

	/**
	 * Page tracking is paired, starting on resume and ending on pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		AppUtil.trackPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppUtil.trackPageEnd(this);
	}

	/**
	 * The toolbar back arrow finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each slot has four request codes, for camera, crop, album pick and model selection, and each
	 * routes to its stage with that slot name. The cloud login code only shows a notice asking to
	 * retry, because the upload does not resume by itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P1:
			this.afterTakePhoto("s1p1", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P1:
			this.afterCorp("s1p1", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P1:
			this.afterSelectPhoto("s1p1", data);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P1:
			this.afterSelectModel("s1p1");
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P2:
			this.afterTakePhoto("s1p2", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P2:
			this.afterCorp("s1p2", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P2:
			this.afterSelectPhoto("s1p2", data);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P2:
			this.afterSelectModel("s1p2");
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S1_P3:
			this.afterTakePhoto("s1p3", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S1_P3:
			this.afterCorp("s1p3", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S1_P3:
			this.afterSelectPhoto("s1p3", data);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S1_P3:
			this.afterSelectModel("s1p3");
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P1:
			this.afterTakePhoto("s2p1", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P1:
			this.afterCorp("s2p1", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P1:
			this.afterSelectPhoto("s2p1", data);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P1:
			this.afterSelectModel("s2p1");
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P2:
			this.afterTakePhoto("s2p2", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P2:
			this.afterCorp("s2p2", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P2:
			this.afterSelectPhoto("s2p2", data);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P2:
			this.afterSelectModel("s2p2");
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_TAKE_PICTURE_FOR_S2_P3:
			this.afterTakePhoto("s2p3", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_PICTURE_FOR_S2_P3:
			this.afterSelectPhoto("s2p3", data);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_CORP_PHOTO_FOR_S2_P3:
			this.afterCorp("s2p3", resultCode);
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_WHEN_SELECT_MODEL_FOR_S2_P3:
			this.afterSelectModel("s2p3");
			break;
		case RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
			AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.alert_cloud_account_login_success_and_retry));
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the picked item into a file Uri in imageUri and continues as if the camera had
	 * succeeded. The path comes from AppUtil.getPathFromUri, falling back to the Uri's own path.
	 * If data is null, the NullPointerException is caught and nothing changes.
	 */
	private void afterSelectPhoto(String id, Intent data) {
		try {
			Uri uri = data.getData();

			String imgPath = AppUtil.getPathFromUri(this.context, uri);

			if (imgPath == null) {
				imgPath = uri.getPath();
			}

			if (imgPath != null) {
				this.imageUri = Uri.fromFile(new File(imgPath));

				this.afterTakePhoto(id, RESULT_OK);
			} else {
				AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.alert_picture_select_failure));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doCloudAccountLogin() {
		AppUtil.gotoCloudLogin(this.context, this, RequestCodeConstant.AD_PICTURE_SETTING_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
	}

	/**
	 * Counts each finished upload and ends the batch once editMap is empty. With three pending
	 * edits where two succeed and one fails, the third callback finds editMap empty and clears the
	 * counts, and the summary with 2 and 1 appears when the progress dialog is dismissed. The
	 * buttons are refreshed there only when no upload failed.
	 */
	private void updateUploadResult(String status) {
		int successCount = 0;
		int failureCount = 0;

		if (this.uploadResult.get(status) == null) {
			this.uploadResult.put(status, 1);
		} else {
			this.uploadResult.put(status, this.uploadResult.get(status) + 1);
		}

		successCount = this.uploadResult.get("success") == null ? 0 : this.uploadResult.get("success");
		failureCount = this.uploadResult.get("failure") == null ? 0 : this.uploadResult.get("failure");

		// Callers remove the finished key and start the next upload before this runs, so the map
		// is empty only after the last upload of the batch.
		if (this.editMap.isEmpty()) {
			this.uploadResult.clear();

			// Without a progress dialog no dismiss listener is set, so no summary is shown, though
			// the counts are still cleared.
			if (this.bottomDialog != null) {
				final int copySuccessCount = successCount;
				final int copyFailureCount = failureCount;

				this.bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						String message = String.format(AppUtil.getStringRes(context, R.string.alert_picture_upload_result), copySuccessCount,
								copyFailureCount);

						AppUtil.showCustomDialog(context, message);

						if (copyFailureCount == 0) {
							bottomButtonDisplayControl();
						}
					}
				});
			}

			AppUtil.dismissDialogDelayed(this.context, this.bottomDialog);
		}
	}

	/**
	 * Preview is always enabled in color_font_1. Upload is enabled in color_font_1 only while
	 * editMap has entries, and otherwise disabled in color_font_2. On API 23 and later the colors
	 * are resolved with the activity theme.
	 */
	private void bottomButtonDisplayControl() {
		int fontColor = 0;

		boolean canUpload = this.editMap != null && !this.editMap.isEmpty() ? true : false;

		this.btnPreview.setEnabled(true);
		this.btnUpload.setEnabled(canUpload);

		fontColor = canUpload ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.getResources().getColor(R.color.color_font_1, this.getTheme())
				: this.getResources().getColor(R.color.color_font_1)) : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.getResources()
				.getColor(R.color.color_font_2, this.getTheme()) : this.getResources().getColor(R.color.color_font_2));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.btnPreview.setTextColor(this.getResources().getColor(R.color.color_font_1, this.getTheme()));
		} else {
			this.btnPreview.setTextColor(this.getResources().getColor(R.color.color_font_1));
		}

		this.btnUpload.setTextColor(fontColor);
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> result) {
		this.analysicsFailure(task, result);
	}

	/**
	 * Upload failures drop the failed picture and continue the batch before counting it, while
	 * remove failures only show a message.
	 */
	private void analysicsFailure(AsyncTask task, Map<String, Object> result) {
		if (task instanceof UploadImageTask) {
			this.analysicsPictureUploadFailure(task, result);

			this.updateUploadResult("failure");
		} else if (task instanceof RemoveImageTask) {
			this.handleShopPictureRemoveTaskFailure(result);
		}
	}

	private void handleShopPictureRemoveTaskFailure(Map<String, Object> result) {
		try {
			String msg = AppUtil.getStringRes(this.context, R.string.alert_delete_picture_failure);

			BaseResponseModel responseBody = AppUtil.fromMapResponseBody(result, BaseResponseModel.class);

			if (!TextUtils.isEmpty(responseBody.getMsg())) {
				msg += "\n" + responseBody.getMsg();
			}

			AppUtil.showCustomDialogWithDefaultDelay(this.context, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The failed picture's key is dropped from editMap, so it is not retried and must be edited
	 * again before it can be uploaded.
	 */
	private void analysicsPictureUploadFailure(AsyncTask task, Map<String, Object> result) {
		try {
			String msg = AppUtil.getStringRes(this.context, R.string.alert_picture_uploading_failure);

			AppUtil.showResponseError(this.context, result, msg);

			UploadImageTask copyTask = (UploadImageTask) task;

			String key = copyTask.getSlot();

			this.editMap.remove(key);

			// Starts the next pending picture; updateUploadResult runs after this returns.
			this.doPictureUploadTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> result) {
		this.analysicsSuccess(task, result);
	}

	/**
	 * Upload successes are counted after the next upload has started, while a remove success only
	 * shows a notice.
	 */
	private void analysicsSuccess(AsyncTask task, Map<String, Object> result) {
		if (task instanceof UploadImageTask) {
			this.analysicsPictureUploadSuccess(task, result);

			this.updateUploadResult("success");
		} else if (task instanceof RemoveImageTask) {
			AppUtil.showCustomDialog(this.context, AppUtil.getStringRes(this.context, R.string.alert_picture_delete_success));
		}
	}

	/**
	 * Removes the finished key and starts the next upload before reading the response, then stores
	 * the server's returned data in originPicMap as the slot's file name, so a later delete of the
	 * slot removes the new server file. The slot is found by substring because keys carry the
	 * "Uri" suffix, so "s2p1Uri" updates img_4.
	 */
	private void analysicsPictureUploadSuccess(AsyncTask task, Map<String, Object> result) {
		UploadImageTask copyTask = (UploadImageTask) task;

		String key = copyTask.getSlot();

		this.editMap.remove(key);

		this.doPictureUploadTask();

		String reponseMsg = result.get("msg").toString();

		ShopAdUploadResponseInfo serverData = AppUtil.fromJson(reponseMsg, ShopAdUploadResponseInfo.class);

		if (key.indexOf("s1p1") >= 0) {
			this.originPicMap.put("img_1", serverData.getData());
		} else if (key.indexOf("s1p2") >= 0) {
			this.originPicMap.put("img_2", serverData.getData());
		} else if (key.indexOf("s1p3") >= 0) {
			this.originPicMap.put("img_3", serverData.getData());
		} else if (key.indexOf("s2p1") >= 0) {
			this.originPicMap.put("img_4", serverData.getData());
		} else if (key.indexOf("s2p2") >= 0) {
			this.originPicMap.put("img_5", serverData.getData());
		} else if (key.indexOf("s2p3") >= 0) {
			this.originPicMap.put("img_6", serverData.getData());
		}
	}

	/**
	 * Dismisses the progress dialog and, for uploads, opens cloud login; the pending edits stay in
	 * editMap for a retry.
	 */
	@Override
	public void onNoneLoginError(AsyncTask task) {
		AppUtil.dismissDialogDelayed(this.context, this.bottomDialog);

		if (task instanceof UploadImageTask) {
			this.doCloudAccountLogin();
		}
	}

	/**
	 * This and the other connection errors dismiss the progress dialog and show a notice. No next
	 * upload is started, so the batch stops with its pending edits still in editMap.
	 */
	@Override
	public void onNoneWifiError(AsyncTask task) {
		AppUtil.dismissDialogDelayed(this.context, this.bottomDialog);

		AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.dismissDialogDelayed(this.context, this.bottomDialog);

		AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.dismissDialogDelayed(this.context, this.bottomDialog);

		AppUtil.showCustomDialogWithDefaultDelay(this.context, AppUtil.getStringRes(this.context, R.string.connect_timeout_error));
	}

	/**
	 * Only dismisses the progress dialog, with no notice.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		AppUtil.dismissDialogDelayed(this.context, this.bottomDialog);
	}

	/**
	 * Called by ImageCache for each loaded picture; marking the view id here is what allows the
	 * slot's delete alert to open.
	 */
	@Override
	public void afterImageRendered(String url, View view) {
		this.renderedMap.put(view.getId(), true);
	}
}
