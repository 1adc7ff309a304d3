/*
 * Downloads a zipped game resource package, unpacks it into a per-resource folder, and reports
 * progress and the outcome to the Egret JavaScript side through GlobalConstants.sEgretTools.
 * downLoadRes builds the target folder from outDir and the resource URL, creates it and starts a
 * HotUpdateTask. The task downloads to game.zip in that folder, unzips it there and deletes the
 * archive. It returns a status string that onPostExecute maps to a DownLoadTaskCode and sends as
 * ON_PROGRESS_COMPLETE. Progress runs on one 0 to 100 scale, with the download filling the first
 * half and extraction the second, and is sent as ON_PROGRESS_UPDATE.
 */
package com.dorratro.plane;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorratro.GlobalConstants;
import com.dorratro.egret.EgretAction;
import com.dorratro.tools.NetTool;
import com.dorratro.tools.ZipFileTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadRes {
    /**
     * Number of progress phases; UpdateProgress divides by it so that each phase gets half of the
     * scale.
     */
    private final int mTotalStep = 2;
    private Context context = null;
    private String downLoadUrl;
    private String mLogTag = GlobalConstants.LogTag;
    /**
     * Set by downLoadRes. HotUpdateTask keeps its own field of the same name, and its methods read
     * that one instead.
     */
    private String downloadSavePath;

    /**
     * Values sent to JavaScript as errorCode in the ON_PROGRESS_COMPLETE message.
     */
    private class DownLoadTaskCode
    {
        public static final int SUCCESS = 0;		//游戏下载成功
        public static final int DOWNLOAD_ERROR = 1;	//游戏下载失败
        public static final int UNZIP_ERROR = 2;	//游戏解压失败
        public static final int UNKOWN = 999;
    }

    public DownLoadRes(Context ctx ) {
        context = ctx;
    }

    public void downLoadRes(String downUrl, String outDir, String gameResUrl) {
        // Built by plain concatenation, and later game.zip and the entry names are appended the
        // same way. The path therefore needs a trailing separator, from outDir or from the
        // URL-derived piece, for files to land inside the folder.
        downloadSavePath = outDir + NetTool.getFileDirByUrl(gameResUrl);

        File targetFile = new File(downloadSavePath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        HotUpdateTask task = new HotUpdateTask(downUrl, downloadSavePath);
        task.execute();
    }

    /**
     * Runs from onPostExecute, on the UI thread, and sends a JSON object such as {"errorCode":2}
     * after a failed unzip.
     */
    private void OnTaskComplete(int errCode){
        JSONObject jstmp = new JSONObject();
        try {
            jstmp.put("errorCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(mLogTag, "call js ON_PROGRESS_COMPLETE message = " + jstmp.toString());
        GlobalConstants.sEgretTools.CallJsAction(EgretAction.ON_PROGRESS_COMPLETE, jstmp.toString());
    }

    public class HotUpdateTask extends AsyncTask<Integer,Integer,String> {

        private String downloadUrl = "";
        private String downloadSavePath = "";
        private int _last_progress = 0;

        public HotUpdateTask(String downloadUrl, String svPath) {
            super();
            this.downloadUrl = downloadUrl;
            this.downloadSavePath = svPath;
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result;
            try {
                String saveFilePath = this.downloadSavePath + "game.zip";
                // Starting from zero means a value is published only once progress rises above 0,
                // because UpdateProgress sends only values higher than the last one.
                _last_progress = 0;
                File realFile = downloadGameRes(this.downloadUrl, saveFilePath);
                if (realFile == null) {
                    result = "download_error";
                }
                else {
                    Log.i(mLogTag, "unzip: " + saveFilePath + " gamePath: " + downloadSavePath);
                    int unzipCode = UnZip(realFile, this.downloadSavePath);
                    // The archive is deleted only after UnZip returns, whether or not it succeeded.
                    realFile.delete();
                    if (unzipCode != DownLoadTaskCode.SUCCESS) {
                        result = "unzip_error";
                    } else {
                        Log.i(mLogTag, "Update success, saveFilePath: " + saveFilePath + " gamePath: " + downloadSavePath);
                        result = "task_done";
                    }
                }
            }
            catch (Exception e) {
                Log.i("", "Exception " + e.toString());
                result = "download_or_unzip_error";
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("json_error")) {
                Log.e(mLogTag, "hotUpdate json error");

            } else if (result.equals("download_or_unzip_error") || result.equals("download_error")) {
                Log.e(mLogTag, "hotUpdate download_or_unzip_error");
                OnTaskComplete(DownLoadTaskCode.DOWNLOAD_ERROR);
            } else if (result.equals("unzip_error")) {
                Log.e(mLogTag, "hotUpdate unzip_error");
                OnTaskComplete(DownLoadTaskCode.UNZIP_ERROR);
            } else if (result.equals("task_done")){
                OnTaskComplete(DownLoadTaskCode.SUCCESS);
            } else {
                OnTaskComplete(DownLoadTaskCode.UNKOWN);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("curValue", values[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlobalConstants.sEgretTools.CallJsAction(EgretAction.ON_PROGRESS_UPDATE, jObj.toString());
        }

        // 下载游戏资源压缩包
        private File downloadGameRes(String zipUrl, String targetFileName) {
            boolean isSuccess = false;

            File realFile = new File(targetFileName);
            InputStream input = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(zipUrl);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                Log.i(mLogTag, "download zip file, zipUrl:" + zipUrl +
                        "\nTargetFileName: " + targetFileName + " resCode = " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    input = conn.getInputStream();
                    fos = new FileOutputStream(realFile);
                    byte[] buff = new byte[0x1000];

                    int curPos = 0;
                    // getContentLength gives -1 when the length is unknown. UpdateProgress then
                    // logs and computes negative values: for example, 4096 bytes read gives calc
                    // -409600, so download progress never rises above the last published value.
                    int totalLen = conn.getContentLength();

                    Log.i(mLogTag, "download zip file, totallen:" + totalLen);
                    int length = 0;
                    while ((length = input.read(buff)) != -1) {
                        curPos += length;
                        fos.write(buff, 0, length);
                        UpdateProgress(curPos, totalLen, 0);
                    }

                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A return in finally replaces the normal return, so a stream that fails to
                    // close turns a finished download into null.
                    return null;
                }
            }

            return isSuccess ? realFile : null;
        }

        /**
         * Any IOException, including an entry that resolves outside gamePath, ends extraction of
         * the remaining entries, is logged and returns UNZIP_ERROR; a full extraction returns
         * SUCCESS.
         */
        private int UnZip(File zipfile, String gamePath){
            ZipFile zfile = null;
            try {
                long zipFileSize = zipfile.length();
                Log.i(mLogTag, "zipFile totalLen = " + zipFileSize);
                zfile = new ZipFile(zipfile);
                Enumeration<? extends ZipEntry> zList = zfile.entries();
                ZipEntry ze = null;
                byte[] buf = new byte[1024];
                while (zList.hasMoreElements()) {
                    ze = zList.nextElement();
                    if (ze.isDirectory()) {
                        String dirstr = gamePath + ze.getName();
                        // Only directory names get this re-read. The path string is turned into
                        // ISO-8859-1 bytes and those bytes are read as GB2312, and the result is
                        // the path that gets checked and created.
                        dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                        File f = new File(dirstr);
                        if (!isInsideDir(gamePath, f)) {
                            throw new IOException("Zip entry outside target directory: " + ze.getName());
                        }
                        // mkdir creates only the last level and its result is ignored, so a
                        // directory whose parent is absent is not created.
                        f.mkdir();
                        continue;
                    }

                    // Checked before any output stream is opened, so a rejected entry writes
                    // nothing.
                    if (!isInsideDir(gamePath, new File(gamePath + ze.getName()))) {
                        throw new IOException("Zip entry outside target directory: " + ze.getName());
                    }
                    try (OutputStream os = new BufferedOutputStream(
                            new FileOutputStream(ZipFileTool.getRealFileName(gamePath, ze.getName())));
                         InputStream is = new BufferedInputStream(
                            zfile.getInputStream(ze))) {
                        int readLen = 0;
                        // Counts only this entry's uncompressed bytes and restarts at zero for the
                        // next entry, while the total is the whole archive's compressed size.
                        // Progress therefore advances only when one entry's count passes the best
                        // so far. An entry larger than the archive can push the value past 100:
                        // 3000 bytes of a 1000-byte archive gives (100+300)/2 = 200.
                        int totalLen = 0;
                        while ((readLen = is.read(buf, 0, 1024)) != -1) {
                            os.write(buf, 0, readLen);
                            totalLen += readLen;
                            UpdateProgress(totalLen, (int)zipFileSize, 1);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return DownLoadTaskCode.UNZIP_ERROR;
            } finally {
                try {
                    if (zfile != null) {
                        zfile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return DownLoadTaskCode.SUCCESS;
        }
        
        /**
         * Maps a byte count to the shared scale: download bytes (step 0) give 0 to 50 and unzip
         * bytes (step 1) give 50 to 100. For example, 512000 of 1024000 gives calc 50, so step 0
         * publishes 25 and step 1 publishes 75.
         */
        private void UpdateProgress(int curValue, int totalValue, int step) {
            if (curValue < 0 || totalValue < 0) {
                Log.i(mLogTag, "UpdateProgress curValue = " + curValue +
                        " totalValue = " + totalValue + " step: " + step);
            }

            // Multiplying as a long keeps counts above about 21 million bytes from overflowing
            // int, where curValue * 100 would wrap.
            long cur = curValue * 100L;
            int calc = (int) (cur/totalValue);

            // 下载与解压两个阶段合并后的总进度
            int realProgress = (step * 100 + calc) / mTotalStep;

            // Only strictly higher values are published, so repeated or falling percentages are
            // dropped.
            if (_last_progress >= realProgress) {
                return;
            }

            _last_progress = realProgress;

            publishProgress(realProgress);
        }

        private String androidPath(String st){
            return st.replace('\\', '/');
        }

        /**
         * Canonical paths resolve .. segments and symbolic links before the comparison. The
         * trailing separator keeps a sibling such as /data/game2 from passing as inside
         * /data/game, and the base folder itself counts as inside.
         */
        private boolean isInsideDir(String baseDir, File target) throws IOException {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
        }

        private void makeRoot(File filRoot)throws Exception{
            if(!filRoot.exists()){
                if(!filRoot.mkdirs()) {
                    throw new Exception("");
                }
            }
        }
    }
}
