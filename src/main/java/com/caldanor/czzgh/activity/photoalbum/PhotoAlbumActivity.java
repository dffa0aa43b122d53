/*
 * Grid of every image in the external media store, newest first, used to pick one or several.
 * LoadTask queries the MediaStore off the main thread and replaces photos with the result.
 * PhotoAdapter draws each cell with a tick when the photo is in checked. The intent action picks
 * the mode: ACTION_PICK returns the tapped image's Uri at once, while other actions let taps
 * toggle membership in checked up to maxCount, and the done button returns checked along with
 * matching Uris. Preview opens CameraPhotoPreviewActivity with the checked list, and a RESULT_OK
 * from it finishes through the same done path.
 */
package com.caldanor.czzgh.activity.photoalbum;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.utils.QBIntents;
import com.caldanor.czzgh.utils.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选多张图片（隐式 Intent QBIntents.Share.ACTION_MULTIPLE_PICK）。
 * extras: max_count（最多几张，默认 9）、select（已选的 Photo，打开时打勾）。
 * "完成" 返回 RESULT_OK，带 photo_data（选中的 Photo）和 Intent.EXTRA_STREAM（选中图片的 Uri）。
 * "预览" 在 CameraPhotoPreviewActivity 里逐张查看已选的图片，在那里"完成"等于在这里"完成"。
 * 选一张（QBIntents.Share.ACTION_PICK）：点一张即返回，Intent.EXTRA_STREAM 为它的 Uri。
 * 图片取自媒体库。
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private TextView done_tv, empty_tv;
	/**
	 * Every media-store image, replaced as a whole when LoadTask finishes.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	/**
	 * Selected photos in tap order, seeded from the "select" extra. Membership goes by imagePath
	 * through Photo.equals, so preselected photos tick the grid cells with the same path.
	 */
	private ArrayList<Photo> checked = new ArrayList<Photo>();
	/**
	 * Upper bound on checked.size(), overwritten in initData by the "max_count" extra.
	 */
	private int maxCount = 9;
	private PhotoAdapter adapter;
	private static final int REQUEST_PREVIEW = 1;

	@Override
	public int getLayoutId() {
		return R.layout.photo_album_grid;
	}

	@Override
	public void initViews(Context context, View root) {
		gridView = (GridView) findViewById(R.id.gridview);
		done_tv = (TextView) findViewById(R.id.right_image);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		done_tv.setOnClickListener(this);
		findViewById(R.id.preview_tv).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Photo p = photos.get(position);
				// Single-pick mode returns at the first tap and never touches checked.
				if (QBIntents.Share.ACTION_PICK.equals(getIntent().getAction())) {
					setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, uriOf(p)));
					finish();
					return;
				}
				// A checked photo is always unticked, even at the limit. With maxCount 9 and 9
				// already checked, a tenth unchecked photo only shows the toast.
				if (checked.contains(p)) {
					checked.remove(p);
				} else if (checked.size() >= maxCount) {
					ShowUtils.showToast("最多只能选择" + maxCount + "张图片");
				} else {
					checked.add(p);
				}
				// Redraws the whole grid so the tapped cell's tick changes.
				adapter.notifyDataSetChanged();
				updateDone();
			}
		});
	}

	@Override
	public void initData() {
		// Small decode size, since images here only fill grid cells.
		mImageFetcher = new ImageFetcher(this, 200);
		mImageFetcher.addImageCache(this);
		// With max_count 0, any tap on an unchecked photo shows the limit toast.
		maxCount = getIntent().getIntExtra("max_count", 9);
		ArrayList<Photo> select = getIntent().getParcelableArrayListExtra("select");
		if (select != null) {
			checked.addAll(select);
		}
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		// Shows the preselected count before images arrive: 2 preselected with a limit of 9 shows
		// "完成(2/9)".
		updateDone();
		// The grid stays empty until onPostExecute fills photos.
		new LoadTask().execute();
	}

	private void updateDone() {
		done_tv.setText("完成(" + checked.size() + "/" + maxCount + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_image:
			// Uris are built in the same order as checked, so EXTRA_STREAM entry i belongs to
			// photo_data entry i.
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (Photo p : checked) {
				uris.add(uriOf(p));
			}
			Intent data = new Intent();
			data.putParcelableArrayListExtra("photo_data", checked);
			data.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.preview_tv:
			// 逐张查看已选的图片，在那里"完成"即选定
			Intent preview = new Intent(this, CameraPhotoPreviewActivity.class);
			// Preview starts at the first selected photo, with the checked list passed as both the
			// photos to browse and the ticked set.
			preview.putExtra("index", 0);
			preview.putParcelableArrayListExtra("data", checked);
			preview.putParcelableArrayListExtra("select", checked);
			startActivityForResult(preview, REQUEST_PREVIEW);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the grid and selection as they were.
		if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
			onClick(done_tv);
		}
	}

	private static Uri uriOf(Photo p) {
		return p.imageUri != null ? p.imageUri : Uri.fromFile(new File(p.imagePath));
	}

	/** 后台读取图片列表，新的在前 */
	class LoadTask extends AsyncTask<Void, Void, List<Photo>> {
		/**
		 * Set when the query throws. The list built so far is still shown, followed by an error
		 * toast.
		 */
		private boolean failed;
		@Override
		protected List<Photo> doInBackground(Void... params) {
			List<Photo> list = new ArrayList<Photo>();
			Cursor c = null;
			try {
				// The projection has _ID and DATA only, in that order, which is why the loop reads
				// column 0 as the id and column 1 as the path.
				c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				// A null cursor skips the loop and yields an empty list without marking a failure.
				while (c != null && c.moveToNext()) {
					long id = c.getLong(0);
					String path = c.getString(1);
					// Builds the item Uri from the row id: id 42 gives EXTERNAL_CONTENT_URI +
					// "/42".
					Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
					// The DATA path serves as both thumbnail and full path; the id is kept as
					// text.
					list.add(new Photo(String.valueOf(id), path, path, uri));
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			} finally {
				// The cursor is closed on both the normal and the exception path.
				if (c != null) {
					c.close();
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			photos.clear();
			photos.addAll(result);
			adapter.notifyDataSetChanged();
			// The empty label shows when the store has no images or the query failed before any
			// row.
			empty_tv.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
			if (failed) {
				ShowUtils.showToast("读取图片失败");
			}
		}
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; only the image and tick are rebound below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_album_item, parent, false);
			}
			Photo p = photos.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.goods_pic);
			// Loads from the file path rather than the Uri, at the fetcher's small size.
			mImageFetcher.loadImage(p.imagePath, image, R.drawable.default_pic);
			// Matched by imagePath, so a preselected Photo from another screen ticks the same
			// image.
			boolean isChecked = checked.contains(p);
			((ImageView) convertView.findViewById(R.id.select)).setImageResource(
					isChecked ? R.drawable.contact_selected : R.drawable.contact_disselect);
			return convertView;
		}
	}
}
