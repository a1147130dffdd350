/*
 * Copies files between app storage and a folder named after the package under
 * Constant.SD_CARD_PATH. copyDb2Sd writes the girlscal.db database out under a name stamped with
 * the time and version code, and copySd2Db writes a chosen backup back over the database path.
 * copyImgfile splits a source path with getFileName and the directory helpers, makes sure the
 * photo folder exists through makePathForSavePhoto, then copies with copyFile under a name stamped
 * by getPhotoFileName. The remaining helpers delete a file, match backup names and resolve a
 * content URI to a path.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.constant.Constant;

/**
 * ファイル関係
 */
public final class FileUtils {

	/**
	 * コンストラクタ
	 */
	private FileUtils() {
		// Only utility
	}

	/**
	 * 外部カードへの写真保存時のファイル名に付加する日時文字列（yyyy-MM-dd_HHmmss）を返す
	 *
	 * @return 日時文字列
	 */
	public static String getPhotoFileName() {

		// The fields are read from one Calendar snapshot, so all of them come from the same
		// instant; MONTH is zero-based, hence the +1.
		Calendar cl = Calendar.getInstance();
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH) + 1;
		int day = cl.get(Calendar.DAY_OF_MONTH);
		int hour = cl.get(Calendar.HOUR_OF_DAY);
		int minute = cl.get(Calendar.MINUTE);
		int second = cl.get(Calendar.SECOND);

		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(year)).append("-");
		// %1$02d pads to two digits, so month 3, day 7 at 9:05:03 gives -03-07_090503 after the
		// year.
		sb.append(String.format("%1$02d", month)).append("-");
		sb.append(String.format("%1$02d", day)).append("_");
		sb.append(String.format("%1$02d", hour));
		sb.append(String.format("%1$02d", minute));
		sb.append(String.format("%1$02d", second));
		return sb.toString();
	}

	/**
	 * 内部DBファイルを外部カードにコピー
	 *
	 * @param context 名前空間
	 * @return 実行結果
	 * @throws IOException 例外
	 * @throws FileNotFoundException 例外
	 */
	public static boolean copyDb2Sd(Context context) throws IOException {
		LogUtils.i("[FileUtils#copyDb2Sd]");
		boolean result = false;

		// With an empty SD_CARD_PATH no copy happens and the method returns false.
		if (CommonUtils.isNotEmptyStr(Constant.SD_CARD_PATH)) {

			String pathName = Constant.SD_CARD_PATH + "/" + context.getPackageName();

			File file = new File(pathName);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					// A folder that cannot be created ends the method with an exception rather
					// than a false result.
					throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
				}
			}

			int verCode = AppInfoUtils.getVersionCode(context.getApplicationContext());

			String pathDb = context.getDatabasePath("girlscal.db").getPath();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateStr = sdf.format(new Date());
			
			// The backup name is girlscal.db., a 14-digit timestamp, an underscore and the version
			// code, which is why isDBFile matches by prefix.
			String pathSd = pathName + "/girlscal.db." + dateStr + "_" + verCode;

			FileChannel src = new FileInputStream(pathDb).getChannel();
			FileChannel dest = new FileOutputStream(pathSd).getChannel();
			// The copy starts at offset 0 and asks for the source channel's full size.
			src.transferTo(0, src.size(), dest);
			src.close();
			dest.close();

			result = true;
		}

		return result;
	}

	/**
	 * 外部ファイルDBファイルを内部にコピー
	 *
	 * @param context 名前空間
	 * @return 実行結果
	 * @throws IOException 例外
	 * @throws FileNotFoundException 例外
	 */
	public static boolean copySd2Db(Context context, String dbFile) throws IOException {
		LogUtils.i("[FileUtils#copySd2Db]");
		boolean result = false;

		if (CommonUtils.isNotEmptyStr(Constant.SD_CARD_PATH)) {

			String pathName = Constant.SD_CARD_PATH + "/" + context.getPackageName();

			File file = new File(pathName);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					throw new IOException("FAILED_TO_READ_FILE_ON_SD");
				}
			}

			String pathDb = context.getDatabasePath("girlscal.db").getPath();
			// dbFile is taken as a bare name inside the package folder, such as one written by
			// copyDb2Sd.
			String pathSd = pathName + "/" + dbFile;

			FileChannel src = new FileInputStream(pathSd).getChannel();
			// Opening this output stream truncates the database file before the backup's bytes are
			// written into it.
			FileChannel dest = new FileOutputStream(pathDb).getChannel();
			src.transferTo(0, src.size(), dest);
			src.close();
			dest.close();

			result = true;
		}

		return result;
	}

	/**
	 * SDカードへの保存先フォルダを作成する。<br>
	 * SDカードのルートが存在しなければフォルダの作成をしない。<br>
	 * SDカードの接続が確認できなければ失敗(false)を返す。
	 *
	 * @return 実行結果
	 */
	public static boolean makePathForSavePhoto() {

		LogUtils.i("[FileUtils#makePathForSavePhoto]");

		boolean result = false;
		// Only the mounted state leads on; any other state returns false without touching folders.
		String sdStatus = Environment.getExternalStorageState();

		//SDカード初期判定の前提として、SDカードが接続されていることを確認。
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			File f1 = new File(Constant.SD_CARD_PATH);
			String sdCardPath = Constant.SD_CARD_PATH + "/" + "jp.co.obraria.apps.lifestyle.cal";
			File f2 = new File(sdCardPath);
			File f3 = new File(Constant.PATH_FOR_PHOTO_SAVE);
			//SDカード初回使用判定
			if (!f3.exists()) {
				//SDカードにフォルダが作成されていない場合
				if (!f2.exists()) {
					// f2 and f3 are made only when the storage root f1 exists; otherwise the
					// method returns false.
					if (f1.exists()) {
						f2.mkdir();  //①フォルダを生成
						f3.mkdir();  //②フォルダを生成
					} else {
						return result;  //①フォルダの生成が出来ないので①②を実行せずにreturn。
					}
				} else {
					//mnt/sdcard/jp.co.obraria.apps.lifestyle.calフォルダがすでに有る場合
					f3.mkdir();  //②フォルダ生成の成否に関わらずtrueを返す。
				}
			}
			result = true;
		}

		return result;
	}

	/**
	 * データベース名で始まるファイルかどうかを返す
	 *
	 * @param file ファイル
	 * @return 実行結果
	 */
	public static boolean isDBFile(File file) {

		String name = file.getName();
		// The prefix covers both the plain database name and the timestamped backups from
		// copyDb2Sd.
		return name.startsWith("girlscal.db");
	}

	/**
	 * 指定されたファイルを削除
	 *
	 * @param context 名前空間
	 * @param fileName ファイル名
	 * @return 実行結果
	 * @throws IOException 例外
	 */
	public static boolean deleteFile(Context context, String fileName) throws IOException {

		LogUtils.i("[FileUtils#deleteFile]");
		// This path starts from the external storage directory, not from Constant.SD_CARD_PATH as
		// the copy methods do.
		String path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName();
		path += "/" + fileName;

		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				throw new IOException("FAILED_TO_DELETE_FILE_ON_SD");
			}
		}

		// The result is that of File.delete.
		return file.delete();
	}

	/**
	 * @param context 名前空間
	 * @param uri URI
	 * @return ファイルのパス
	 */
	public static String getPath(Context context, Uri uri) {
		// Only the DATA column is requested, so column 0 of the first row holds the path.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}

	/**
	 * @param copyOfImgFile 実際に写真をコピーするファイル
	 * @param fileName コピー前のファイル名
	 * @return String
	 * @throws IOException IO例外
	 */
	public static String copyImgfile(File copyOfImgFile, String fileName) throws IOException {
		LogUtils.i("[FileUtils#copyImgfile]");
		File outputFile;
		String newFileName = "";

		String base = "";
		String exte = "";
		StringBuffer sb;

		// For example, /dcim/a.jpg yields the directory /dcim/, which differs from the input, so
		// the copy goes on.
		if (getFilePathDirectory(getFilePathDirectoryArray(fileName)).equals(fileName)) {
			return fileName; // ファイル名が含まれていない場合はそのまま返す
		}

		// The name is split on literal dots; photo.v2.jpg gives base photov2, since the parts are
		// joined without dots, and extension jpg, while a name with no dot gives an empty base and
		// the whole name as extension.
		String fileNames[] = getFileName(fileName).split("\\."); // ファイル名を正しく区切る

		if (fileNames.length > 0) {
			sb = new StringBuffer();
			for (int i = 0; i < fileNames.length - 1; i++) {
				sb.append(fileNames[i]);
			}
			base = sb.toString(); // ファイル名前半
			exte = fileNames[fileNames.length - 1]; // ファイル名後半
		}

		boolean flag = makePathForSavePhoto();

		if(flag) {
			// For example, a.jpg becomes a_, then the getPhotoFileName stamp, then .jpg.
			newFileName = base + "_" + getPhotoFileName() + "." + exte;

			// The copy goes into the photo folder that makePathForSavePhoto made.
			outputFile = new File(Constant.PATH_FOR_PHOTO_SAVE + "/" + newFileName); //保存したいファイル名
			copyFile(copyOfImgFile, outputFile);
		}

		// When the folder could not be made, nothing is copied and the input path comes back
		// unchanged.
		return flag ? Constant.PATH_FOR_PHOTO_SAVE + "/" + newFileName : fileName;
	}

	/**
	 * ファイルをコピー
	 * @param inputFile コピー元ファイル
	 * @param outputFile コピー先ファイル
	 * @throws IOException 例外
	 */
	public static void copyFile(File inputFile, File outputFile) throws IOException {

		FileChannel srcChannel;
		FileChannel dstChannel;

		srcChannel = new FileInputStream(inputFile).getChannel();
		dstChannel = new FileOutputStream(outputFile).getChannel();

		// The catch only rethrows; the finally block closes both channels whether or not
		// transferTo fails.
		try {
			srcChannel.transferTo(0, srcChannel.size(), dstChannel);
		} catch (IOException e) {
			throw e;
		} finally {
			if (srcChannel != null) {
				srcChannel.close();
			}

			if (dstChannel != null) {
				dstChannel.close();
			}
		}
	}

	/**
	 * ファイルのパスからパスを取得(ファイル名は含まれない)
	 *
	 * @param filePath ディレクトリのファイルパス
	 * @return String[] パスの文字列配列
	 */
	public static String[] getFilePathDirectoryArray(String filePath) {

		// The last split element, the file name, is dropped; split discards trailing empty
		// strings, so dir/ yields an empty array.
		String path[] = (filePath).split("/");
		String outPutPath[] = new String[path.length - 1];

		for (int i = 0; i < path.length - 1; i++) {
			outPutPath[i] = path[i];
		}

		return outPutPath;
	}

	/**
	 * ファイルのパスからパスを取得(ファイル名は含まれない)
	 *
	 * @param filePath ディレクトリのファイルパス
	 * @return String パスの文字列
	 */
	public static String getFilePathDirectory(String[] filePath) {

		StringBuffer path = new StringBuffer();

		// Every part gets a trailing slash, so the parts "" and dcim rejoin to /dcim/.
		for (int i = 0; i < filePath.length; i++) {
			path.append(filePath[i]);
			path.append("/");
		}

		return path.toString();
	}

	/**
	 * ファイル名を返す
	 *
	 * @param filePath ディレクトリのファイルパス
	 * @return String パスの文字列
	 */
	public static String getFileName(String filePath) {

		// The last slash-separated part is returned, and a path with no slash comes back whole.
		String temp[] = filePath.split("/");

		return temp[temp.length - 1];
	}
}
