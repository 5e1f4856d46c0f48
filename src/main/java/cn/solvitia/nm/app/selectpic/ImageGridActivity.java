/*
 * Shows one album's pictures in a grid and lets the user choose some of them. The chosen paths
 * live in selected. A tap toggles its path there, and adding is refused once canChoose paths are
 * held. After each change, showCount and notifyDataSetChanged redraw the counter and every cell,
 * and convert darkens chosen pictures and sets their mark. The right button returns the list, and
 * the back area cancels.
 */
package cn.solvitia.nm.app.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.view.album.CommonAdapter;
import cn.solvitia.nm.app.view.album.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: the pictures of one album (extra "imagelist"); tapping one marks or unmarks it, up to
 * "num" minus "currentNum" pictures. 完成 returns RESULT_OK with the chosen paths in "pics".
 */
public class ImageGridActivity extends Activity {

	private List<ImageItem> dataList;
	private ArrayList<String> selected = new ArrayList<String>();
	private int canChoose;
	private TextView bt_right;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_grid);
		// A missing extra gives an empty grid instead of a crash.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(SelectPicActivity.EXTRA_IMAGE_LIST);
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		// The defaults are 5 and 0; for example, num 9 with 3 already attached gives 6. If
		// currentNum is at least num, the result is 0 or less and every new pick is refused.
		canChoose = getIntent().getIntExtra("num", 5) - getIntent().getIntExtra("currentNum", 0);

		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
		bt_right = (TextView) findViewById(R.id.btn_right);
		bt_right.setVisibility(View.VISIBLE);
		showCount();
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing chosen, the screen stays open and no result is set.
				if (selected.isEmpty()) {
					Toast.makeText(ImageGridActivity.this, "还没有选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pics", selected);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.back_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		final CommonAdapter<ImageItem> adapter = new CommonAdapter<ImageItem>(this, dataList, R.layout.album_grid_item) {
			@Override
			public void convert(ViewHolder helper, ImageItem item) {
				helper.setImageByUrl(R.id.id_item_image, item.imagePath);
				// The selection is keyed by path, so items that share a path are marked together.
				boolean on = selected.contains(item.imagePath);
				helper.setImageResource(R.id.id_item_select, on ? R.drawable.pictures_selected : R.drawable.picture_unselected);
				ImageView image = (ImageView) helper.getView(R.id.id_item_image);
				if (on) {
					// Chosen pictures are darkened with translucent black, and the filter is
					// cleared again when the cell is reused.
					image.setColorFilter(Color.parseColor("#77000000"));
				} else {
					image.clearColorFilter();
				}
			}
		};
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = dataList.get(position).imagePath;
				// Removing a path is always allowed, even at the limit.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= canChoose) {
					Toast.makeText(ImageGridActivity.this, "最多选择" + canChoose + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				showCount();
				// The whole grid is redrawn so that every visible cell picks up its new mark.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showCount() {
		bt_right.setText("完成(" + selected.size() + "/" + canChoose + ")");
	}
}
