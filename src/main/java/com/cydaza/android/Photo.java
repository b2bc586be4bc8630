/*
 * Lets the user take or pick one photo, shows it upright according to its EXIF orientation, and
 * uploads a reduced JPEG of it with a text description as a multipart POST. onCreate starts the
 * camera or the content picker through the parent activity, and onActivityResult decodes the
 * returned image into selPhoto. btnPhotoUploadClick checks the input and runs HttpUpload. That
 * task writes a scaled copy to uploadFilePath before sending, streams it in the background, then
 * deletes it and reports the outcome through sendResult. selPhoto, pd and uploadFilePath are
 * shared between the activity and the task.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Photo extends Activity {
	
	/**
	 * Name of the file in the external storage root that the camera writes to; the capture intents
	 * and the CAPTURE_PICTURE branch of onActivityResult must agree on it so the captured image
	 * can be found.
	 */
	private static final String PIC_NAME = "cydaza_yp.jpg";
	
	/**
	 * Request codes that onActivityResult uses to tell a picked image from a captured one.
	 */
	static final int SELECT_PICTURE = 1;
	static final int CAPTURE_PICTURE = 2;
	
	/**
	 * branch and id are sent in the upload query, and mode "TAKE" selects the camera in onCreate;
	 * all three come from the launching intent's extras.
	 */
	private String branch = "";
	private Integer id = 0;
	private String mode = "";

	/**
	 * Decoded, half-resolution and rotated image; it stays null until a result arrives, and the
	 * upload refuses to start while it is null.
	 */
	private Bitmap selPhoto;
	private Bitmap thumbPhoto;
	
	/**
	 * Horizontal progress dialog ranging from 0 to 100, updated through myPublishProgress.
	 */
	private ProgressDialog pd;
	
	private ImageButton navi_logo;
	private TextView navi_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.photo);
		
		navi_title = (TextView)findViewById(R.id.navi_title);
		navi_title.setText("사진 업로드");
		
		navi_logo = (ImageButton)findViewById(R.id.navi_logo);
		navi_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The launching intent must carry extras and a MODE value, because mode.equals is called
		// below.
		this.branch = getIntent().getExtras().getString("BRANCH");
		this.id = getIntent().getExtras().getInt("ID");
		this.mode = getIntent().getExtras().getString("MODE");

		this.img = (ImageView) findViewById(R.id.picView);
		
		// The dialog uses the parent activity as its context, as do the result dialogs in
		// HttpUpload.
		this.pd = new ProgressDialog(this.getParent());
		this.pd.setCancelable(true);
		this.pd.setMessage("Uploading...");
		this.pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.pd.setProgress(0);
		this.pd.setMax(100);
		
		if (mode.equals("TAKE")) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(Environment.getExternalStorageDirectory(), PIC_NAME);
			Uri outputFileUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			// Started through the parent activity with CAPTURE_PICTURE, so the camera writes its
			// output to PIC_NAME.
			this.getParent().startActivityForResult(intent, CAPTURE_PICTURE);
		}
		else {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			this.getParent().startActivityForResult(intent, SELECT_PICTURE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void btnTakePhotoClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory(), PIC_NAME);
		Uri outputFileUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// Unlike onCreate, this starts the camera from this activity itself.
		startActivityForResult(intent, CAPTURE_PICTURE);
	}
	
	/**
	 * Temporary JPEG that onPreExecute writes, doInBackground reads and onPostExecute deletes.
	 */
	private String uploadFilePath = Environment.getExternalStorageDirectory() + File.separator
			+ "uploadfile.jpg";
	
	private ImageView img = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, so 3264x2448 becomes
			// 1632x1224, a quarter of the pixels.
			bitmapOptions.inSampleSize = 2;		

			// Any result other than OK, such as a cancel, closes this screen with RESULT_CANCELED.
			if (resultCode == RESULT_OK) {
				if (requestCode == SELECT_PICTURE) {
					final Uri u = data.getData();
					// The stream is opened twice because decoding consumes the first one before
					// the EXIF data can be read.
					InputStream in = getContentResolver().openInputStream(u);
					selPhoto = BitmapFactory.decodeStream(in, null, bitmapOptions);
					in.close();
					
					// EXIF is read from the picked content itself.
					in = getContentResolver().openInputStream(u);
					int exifOrientation = new androidx.exifinterface.media.ExifInterface(in)
					        .getAttributeInt(ExifInterface.TAG_ORIENTATION,
					                ExifInterface.ORIENTATION_NORMAL);
					in.close();

					int exifDegree = exifOrientationToDegrees(exifOrientation);
					selPhoto = rotate(selPhoto, exifDegree);							        
					img.setImageBitmap(selPhoto);
				} else if (requestCode == CAPTURE_PICTURE) {
					final File f = new File(Environment.getExternalStorageDirectory(), PIC_NAME);
					// The captured file is inserted into the MediaStore and decoded back through
					// the returned content URI, while its EXIF data is read from the file path.
					final Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), f.getAbsolutePath(), null, null));
					InputStream in = getContentResolver().openInputStream(u);
					Bitmap orgImage = BitmapFactory.decodeStream(in, null, bitmapOptions);
					in.close();

					int exifOrientation = new ExifInterface(f.getAbsolutePath())
					        .getAttributeInt(ExifInterface.TAG_ORIENTATION,
					                ExifInterface.ORIENTATION_NORMAL);

					int exifDegree = exifOrientationToDegrees(exifOrientation);
					selPhoto = rotate(orgImage, exifDegree);						
					img.setImageBitmap(selPhoto);
				}
			}
			else {
				sendResult(false);
			}
		} catch (Exception e) {
			// Failures are only logged, so selPhoto keeps its earlier value and the upload check
			// still applies.
			e.printStackTrace();
		}
	}


	/**
	 * Maps the three EXIF rotation codes to clockwise degrees; every other code, including
	 * mirrored ones, gives 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation)
	{
	    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
	    {return 90;}
	    else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
	    {return 180;}
	    else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
	    {return 270;}
	    return 0;
	}
	
	/**
	 * Rotates about the centre, and createBitmap computes the new bounds, so 90 degrees turns
	 * 1632x1224 into 1224x1632. The input is recycled when a new bitmap is returned, so callers
	 * must use only the return value. On OutOfMemoryError the unrotated input comes back.
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
	    if(degrees != 0 && bitmap != null) {
	        Matrix m = new Matrix();
	        m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
	        try {
	            Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	            if (bitmap != b2) { 
	                bitmap.recycle();
	                bitmap = b2;
	            }
	        }
	        catch(OutOfMemoryError ex) {}
	    }
	    return bitmap;
	}
	
	private void sendResult(Boolean result){
		if (result == false) {
			// The result is set on the parent activity, and onBackPressed then leaves this screen.
			this.getParent().setResult(RESULT_CANCELED, null);			
		}
		else {
			this.getParent().setResult(RESULT_OK, null);
		}
		onBackPressed();
	}
	
	public void btnPhotoUploadClick(View target) {
		EditText edtPhotoDesc = (EditText) findViewById(R.id.edtPhotoDesc);

		// Checked in order: a photo must exist, then the description must be non-blank after
		// trimming.
		if (this.selPhoto == null) {
			Toast.makeText(this, "선택된 사진이 없습니다", 3000).show();
		}
		else if (edtPhotoDesc.getText().toString().trim().equals("")) {
			Toast.makeText(this, "사진 설명을 넣어주세요", 3000).show();
		}
		else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtPhotoDesc.getApplicationWindowToken(), 0);
			// branch and the description are URL-encoded with the platform default encoding, while
			// id is sent as a plain integer.
			String url = "http://app.photoboard.example/upload.asp?bra_code=" + URLEncoder.encode(this.branch) +
						"&ypl_id=" + Integer.toString(this.id) +
						"&desc=" + URLEncoder.encode(edtPhotoDesc.getText().toString());

			// params[0] is the target URL and params[1] is the local file to send.
			new HttpUpload().execute(new String[] { url, uploadFilePath });			
		}
	}
	
	/**
	 * Uploads one file as a multipart POST, reports percent progress to pd, and shows a success or
	 * retry dialog when finished.
	 */
	public class HttpUpload extends AsyncTask<String, Integer, Boolean> {
		long totalSize = 0;
		long totalRead = 0;
		private FileInputStream mFileInputStream = null;
		private URL connectUrl = null;
	
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		/**
		 * Each part begins with "--" plus the boundary, and the body ends with "--" boundary "--".
		 */
		String boundary = "*****";


		@Override
		protected void onPreExecute() 
		{
			pd.setProgress(0);
			pd.show();
			int w = selPhoto.getWidth();
			int h = selPhoto.getHeight();
			// Caps the width at 800 and keeps the aspect ratio; for example 1632x1224 gives h =
			// 1224*800/1632 = 600. Multiplying before dividing avoids integer truncation of the
			// ratio.
			if (w > 800) {				
				h = h * 800 / w;
				w = 800;	
			}
			try {
				thumbPhoto = Bitmap.createScaledBitmap(selPhoto, w, h, true);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Saved as JPEG at quality 80. Errors are swallowed, but if no file is written,
				// opening it in doInBackground fails and the task returns false.
				thumbPhoto.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
				File f = new File(uploadFilePath);
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (Exception e) {
				
			}
		}


		@Override
		protected Boolean doInBackground(String... params) 
		{
			try 
			{
				mFileInputStream = new FileInputStream(params[1]);
				connectUrl = new URL(params[0]);

				// Open a HTTP connection to the URL
				HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);      
				
				// The filename field carries the full local path.
				dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + params[1] + "\"" + lineEnd);
				dos.writeBytes(lineEnd);
				
				// available() is taken as the file length, and reads use chunks of at most 1024
				// bytes.
				int bytesAvailable = mFileInputStream.available();
				int maxBufferSize = 1024;
				int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				
				// totalSize counts the header bytes already written plus the file length, while
				// totalRead counts file bytes only.
				totalSize = dos.size() + bytesAvailable;
				
				byte[] buffer = new byte[bufferSize];
				int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				totalRead = bytesRead;				
				myPublishProgress();

				// Near the end of the file available() drops to 0, so the buffer size becomes 0, a
				// zero-length read returns 0, and the loop stops.
				while (bytesRead > 0)
				{
					dos.write(buffer, 0, bufferSize);
					bufferSize = Math.min(mFileInputStream.available(), maxBufferSize);
					bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
					totalRead += bytesRead;
					
					myPublishProgress();
				}

				// Close the multipart body
				dos.writeBytes(lineEnd);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

				mFileInputStream.close();
				dos.flush();

				// the file is uploaded and now get response from server: 
				InputStream is = conn.getInputStream(); 
				
				int ch; 
				StringBuffer b =new StringBuffer(); 
				while( ( ch = is.read() ) != -1 ){ 
					b.append( (char)ch ); 
				}
				String s=b.toString();
				
				dos.close();
				// Success means the response body is exactly "200"; any other body, or any
				// exception, gives false.
				return s.equals("200")?true:false;
			} 
			catch( Exception e ){
				return false;
			}
		}

		/**
		 * Writes a single form field part of the multipart request body.
		 * 
		 * @param dataStream
		 * @param fieldName
		 * @param fieldValue
		 */
		public void writeFormField(DataOutputStream dataStream, String fieldName, String fieldValue) 
		{
			try
			{
				// Writes a part as a boundary line, a Content-Disposition header, a blank line,
				// then the value followed by CRLF; write errors are ignored.
				dataStream.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
				dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + this.lineEnd);
				dataStream.writeBytes(lineEnd);
				dataStream.writeBytes(fieldValue);
				dataStream.writeBytes(lineEnd);	
			}
			catch (Exception e) 
			{
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean result)  
		{ 
			// The temporary file is deleted whatever the outcome.
			pd.hide();
			
			try {
				File f = new File(uploadFilePath);
				f.delete();
			} catch (Exception e) { }
			
			if (result) {
				new AlertDialog.Builder(Photo.this.getParent())
				.setTitle("사진 등록 완료")
				.setMessage("성공적으로 등록되었습니다.\n부적합한 사진은 관리자에 의해 임의로 삭제될 수 있습니다.")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Confirming success closes this screen with RESULT_OK.
						sendResult(true);						
					}
				})
				.show();
			}
			else {
				new AlertDialog.Builder(Photo.this.getParent())
				.setTitle("오류")
				.setMessage("업로드를 실패하였습니다. 재시도 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("재시도", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// A retry runs the checks again and starts a new HttpUpload, since an
						// AsyncTask instance can execute only once.
						btnPhotoUploadClick(findViewById(R.id.btnPhotoUpload));
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						sendResult(false);
					}
				})
				.show();
			}
		}

		public void myPublishProgress() {
			// Float division before scaling to a percentage; for example 512000 of 1024000 bytes
			// gives 50.
			publishProgress(new Integer[] { (int)(((float)totalRead / (float) totalSize) * 100) } );
		}
	}
	
	final Handler mHandler = new Handler();
}
