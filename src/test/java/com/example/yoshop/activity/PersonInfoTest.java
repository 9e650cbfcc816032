/*
 * Tests the personal-info screen. It checks that the logged-in member's name and phone appear, and
 * that picking an image through the photo dialog's ACTION_GET_CONTENT request uploads it as the
 * avatar. The image can come from a provider that gives a file path or from one that gives only a
 * stream. The name and phone rows open their own screens, and a visitor who is not logged in is
 * sent to log in. The two test providers hand the screen a picture only through the content
 * resolver. Each test therefore sets up the provider and registers its stream before the pick
 * result is delivered.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public class PersonInfoTest extends AppTestBase {

	/** The gallery: one picture, kept in a file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Robolectric builds the provider instance itself, so the test passes the file in through
		 * this static. It must be assigned before any query, or query fails on getAbsolutePath.
		 */
		static File photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and order. It always answers one row whose DATA
		 * column holds the temp file's absolute path.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {photo.getAbsolutePath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Reports PNG for every uri, matching the file the tests write.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The write operations do nothing: insert gives no uri, and delete and update report
			// zero rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A document or cloud provider: its picture has no file path. */
	public static class CloudGallery extends Gallery {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Keeps the same single DATA column but puts null in it. The screen must then read the
			// picture from the stream registered on the resolver instead of from a path.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {null});
			return c;
		}
	}

	@Test
	public void showsTheMemberAndUploadsAPickedPhotoAsTheAvatar() throws Exception {
		// Logging in first makes the member load answer member 1, whose name and phone are
		// asserted below.
		logInCustomer();
		PersonInfoActivity info = Robolectric.setupActivity(PersonInfoActivity.class);
		TextView name = info.findViewById(R.id.tv_name);
		// The name arrives only after the member load completes, so the test polls rather than
		// reading it straight away.
		waitFor(() -> "小优".equals(name.getText().toString()));
		assertEquals("13800000001", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());

		// A 40x40 black PNG; its byte length is later compared with what the backend stored.
		Gallery.photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", Gallery.photo);
		// Registers the provider under the authority used by the picked uri, so resolver queries
		// on that uri reach Gallery.query.
		Robolectric.setupContentProvider(Gallery.class, "yoshop.test.gallery");
		Uri picked = Uri.parse("content://yoshop.test.gallery/images/1");
		// Makes openInputStream on the picked uri return the temp file's bytes.
		shadowOf(info.getContentResolver()).registerInputStream(picked, new FileInputStream(Gallery.photo));

		// The photo row opens a dialog; its image entry starts the gallery pick for a result.
		info.findViewById(R.id.re_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title_image).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A cancelled pick delivers no data intent; the screen must handle that null without a
		// toast.
		shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(lastToast()); // backing out of the gallery says nothing

		// The cancelled request is used up, so the dialog is opened again to get a fresh pick
		// request.
		info.findViewById(R.id.re_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title_image).performClick();
		pick = shadowOf(info).getNextStartedActivityForResult().intent;
		ImageView head = info.findViewById(R.id.img_head);
		// The drawable is kept so the test can show that the head view gets a new one once the
		// pick arrives.
		Drawable before = head.getDrawable();
		// The count must reach 2 before the pick is delivered, so that reaching 3 below can only
		// come from the reload after the upload.
		waitFor(() -> backend.calls("member", "index") == 2); // loaded as the screen is made and resumed
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotSame(before, head.getDrawable());
		waitForToast("上传成功");
		waitFor(() -> backend.calls("member", "index") == 3); // the member, with the new avatar, is loaded again
		JSONObject member = backend.find("members", "member_id", "1");
		// Equal sizes show that the whole file, byte for byte in length, reached the backend.
		assertEquals(Gallery.photo.length(), member.getLong("avator_bytes"));
		assertWorkersEnded(PersonInfoActivity.class);
	}

	@Test
	public void aPickedPhotoWithoutAFilePathIsUploadedToo() throws Exception {
		logInCustomer();
		PersonInfoActivity info = Robolectric.setupActivity(PersonInfoActivity.class);
		// A separate file is used because CloudGallery never reports a path, so Gallery.photo is
		// not read here.
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
		Robolectric.setupContentProvider(CloudGallery.class, "yoshop.test.cloud");
		Uri picked = Uri.parse("content://yoshop.test.cloud/document/1");
		shadowOf(info.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));

		info.findViewById(R.id.re_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title_image).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		waitForToast("上传成功");
		// A nonzero size is enough to show that the stream fallback delivered the picture.
		assertTrue(backend.find("members", "member_id", "1").getLong("avator_bytes") > 0);
		assertWorkersEnded(PersonInfoActivity.class);
	}

	@Test
	public void nameAndPhoneRowsOpenTheirScreens() {
		logInCustomer();
		PersonInfoActivity info = Robolectric.setupActivity(PersonInfoActivity.class);
		TextView phone = info.findViewById(R.id.tv_phone);
		// The test waits for the phone because the phone row passes the shown number on as the
		// "phone" extra.
		waitFor(() -> "13800000001".equals(phone.getText().toString()));
		info.findViewById(R.id.re_name).performClick();
		assertEquals(NameXX.class.getName(), nextStarted().getComponent().getClassName());
		info.findViewById(R.id.re_phone).performClick();
		Intent bind = nextStarted();
		assertEquals(CenterPhone.class.getName(), bind.getComponent().getClassName());
		assertEquals("13800000001", bind.getStringExtra("phone"));
	}

	@Test
	public void nobodyLoggedInIsSentToLogIn() {
		// No logInCustomer call here, so the screen has no member and a row click must redirect.
		PersonInfoActivity info = Robolectric.setupActivity(PersonInfoActivity.class);
		info.findViewById(R.id.re_name).performClick();
		assertEquals("您还没有登录，请您登录", lastToast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
