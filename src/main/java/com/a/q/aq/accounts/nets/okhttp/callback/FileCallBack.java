/*
 * Streams a response body into destFileDir/destFileName, creating the folder when it is missing,
 * and reports progress after each chunk is written. Progress calls go through the OkHttpUtils
 * delivery executor instead of being made on the reading thread. The finally block closes the
 * body, the input stream and the output stream, and ignores any error raised while closing them.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

import com.a.q.aq.accounts.nets.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File>
{
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception
    {
        return saveFile(response, id);
    }

    public File saveFile(Response response, final int id) throws IOException
    {
        InputStream is = null;
        // Each read adds at most 2048 bytes to sum; for a 10240-byte body read in full chunks,
        // progress goes 0.2, 0.4, 0.6, 0.8, then 1.0.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try
        {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // Opening the stream this way truncates any existing file with the same name.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1)
            {
                sum += len;
                fos.write(buf, 0, len);
                // sum keeps changing, and the anonymous Runnable can capture only an effectively
                // final local, so each posted task gets its own snapshot of the byte count.
                final long finalSum = sum;


                OkHttpUtils.getInstance().getDelivery().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inProgress(finalSum * 1.0f / total,total, id);
                    }
                });

            }
            fos.flush();
            return file;
        } finally
        {
            try
            {
                response.body().close();
                if (is != null)
                    is.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (fos != null)
                    fos.close();
            } catch (IOException e)
            {
            }

        }
    }
}
