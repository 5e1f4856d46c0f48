/*
 * First step of creating a custom book. It collects a book name and a press name. Once both pass
 * the blank check, it opens the cover camera screen with them as the "bookname" and "pressname"
 * extras. Nothing is sent to a server here.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.util.StringUtils;

/**
 * 新建私人定制
 *
 */
public class CreateNewBookActiivity extends TiguBaseActivity {

	private ImageButton btn_back;
	private Button btn_no_book;
	private TextView tv_tittle;
	private EditText et_book_name;
	private EditText et_published_name;

	@Override
	public void setContentView() {

		setContentView(R.layout.tigu_activity_create_new_book);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void setListener() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_no_book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order, so with both fields blank only the book name message
				// shows.
				if (StringUtils.isBlank(et_book_name.getText().toString())) {
					Toast.makeText(CreateNewBookActiivity.this
							.getApplicationContext(), "书名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (StringUtils.isBlank(et_published_name.getText()
						.toString())) {
					Toast.makeText(CreateNewBookActiivity.this
							.getApplicationContext(), "出版名称社不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The values are passed as typed, without trimming.
					// CreateNewBookTakePhotoActivity forwards them to the crop screen under the
					// same keys.
					Intent intent = new Intent(CreateNewBookActiivity.this,
							CreateNewBookTakePhotoActivity.class);
					intent.putExtra("bookname", et_book_name.getText()
							.toString());
					intent.putExtra("pressname", et_published_name.getText()
							.toString());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void bindController() {
		// Assigns the views that setListener uses, so it must run first.
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_tittle = (TextView) findViewById(R.id.tv_title);
		tv_tittle.setText("私人定制");

		et_book_name = (EditText) findViewById(R.id.et_book_name);
		et_published_name = (EditText) findViewById(R.id.et_published_name);
		btn_no_book = (Button) findViewById(R.id.btn_no_book);

	}
}
