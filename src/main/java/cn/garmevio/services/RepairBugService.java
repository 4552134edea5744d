package cn.garmevio.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.garmevio.log.Logger;
import cn.garmevio.plugin.PluginConfig;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 专门用于修复Bug的服务
public class RepairBugService extends Service
{
    private static String updatePhpPath = "andupdate/update_plus.php";
    private static String jarDirPath = "CollageApp/appdata/loadjar/";
    private SharedPreferences prefs;
    private String bugJarPath;
    String updateUrl; // 远程更新地址
    String bugJarMd5; // 记录修复bug的jar的md5值
    private Context context;
    String appCode = ""; // 软件编号
    String downloadUrl = ""; // 文件下载地址
    String jarName = "";
    String latestMd5 = ""; //最新修复bug版本的md5值
    String bugDir = null;// sd卡下的 jarDirPath 目录
    private boolean started = false;

    Handler handler = new RepairBugHandler(this);

    private String trimLine(String inputLine)
    {
        if(inputLine != null && inputLine.length() != 0)
        {
            int end, start, last;
            start = 0;
            last = inputLine.length() - 1;
            end = last + 1;
            if(inputLine.charAt(0) == '\r' || inputLine.charAt(0) == '\n')
                start++;
            if(last > 0 && inputLine.charAt(1) == '\n' && inputLine.charAt(0) != '\n')
                start ++;
            if(last > 2) // 长度大于3时才去掉行尾换行
            {
                if(inputLine.charAt(last) == '\n')
                    end--;
                if(inputLine.charAt(last - 1) == '\r')
                    end--;
            }
            if(start != 0 || end != last)
                inputLine = inputLine.substring(start, end);
        }
        return inputLine;
    }

    /**
     * 读取Dex字节码,并加载.dex文件
     * ***/
    private boolean loadDex(String loadJarPath, String outApkDir)
    {
        Logger.debug("RepairBugService", "dexPath=>" + loadJarPath);
        Logger.debug("RepairBugService", "dexOutPath=>" + outApkDir);
        boolean ret = true;
        // 创建一个ClassLoader对象，用来加载classes.dex文件中的类
        // 参数一：包含dex的apk文件或 jar 文件的路径
        // 参数二：apk、jar存放dex的解压目录
        // 参数三：在apk、jar中查找native库时使用的，可为 null
        // 参数四：父ClassLoader
        ClassLoader preCL = ClassLoader.getSystemClassLoader();
        DexClassLoader cl = new DexClassLoader(loadJarPath, outApkDir, null, preCL);
        try
        {
            // 加载这个类
            Class instance = cl.loadClass("cn.garmevio.main.RefreshInterface");
            // 创建这个类的对象
            Constructor con = instance.getConstructor(Context.class);
            Object obj = con.newInstance(context);
            Logger.debug("RepairBugService", "实例化构造函数");

            // 把这个类对象中的RefreshApp方法取出来
            Method method = instance.getMethod("RefreshApp", Object[].class);

            Object arr = Array.newInstance(Object.class, 2);
            Array.set(arr, 0, "你好");
            Array.set(arr, 1, 66);

            method.invoke(obj, arr);

            // 准备数据
            arr = Array.newInstance(Object.class, 0);
            // obj为RefreshInterface对象，arr对应RefreshApp方法中的args
            method.invoke(obj, arr);

            // 加载成功后才记录补丁包的md5值
            bugJarMd5 = latestMd5;

            // 加载完毕后将补丁包删除
            File file = new File(loadJarPath);
            String fileNamea = file.getName();

            if(file.exists())
            {
                file.delete();
            }

            if( fileNamea != null)
            {
                int tmpLocat = fileNamea.lastIndexOf(".");
                if( tmpLocat != -1)
                {
                    fileNamea = fileNamea.substring(0, tmpLocat);
                    fileNamea = fileNamea + ".dex";
                }

                // 删除在输出目录中生成的dex文件
                File anotherDexFile = new File(
                        outApkDir,
                        fileNamea);
                if (anotherDexFile.exists())
                {
                    anotherDexFile.delete();
                }
            }

            bugJarPath = file.getPath();

        }catch (Exception e)
        {
            Log.e("RepairBugService", "抛出异常=》" + e);
            ret = false;
        }

        return ret;
    }

    final void startDownloadThread()
    {
        Runnable r = new DownloadJarRunnable(this);
        new Thread(r).start();
    }

    final void startCheckThread()
    {
        Runnable r = new RepairBugRunnable(this);
        new Thread(r).start();
    }

    //下载补丁包的实现功能
    public long downloadFile(String url, File output) throws Exception
    {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        File temp = null;
        long size = -1;
        try
        {
            URL link = new URL(url);
            conn = (HttpURLConnection)link.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            //链接超时
            conn.setConnectTimeout(30000);
            //读取数据超时
            conn.setReadTimeout(30000);
            int contentLength = conn.getContentLength();
            if (conn.getResponseCode() == 404)
                throw new Exception("can't connect server");
            is = conn.getInputStream();
            temp = new File(output.getPath() + "_tmp");
            fos = new FileOutputStream(temp, false);
            byte[] buffer = new byte[1024 * 4];
            int currSize = 0;
            int unit = 0;
            while((unit = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, unit);
                currSize += unit;
                int percent = currSize * 100 / contentLength % 5;
            }
            fos.close();
            fos = null;
            if(currSize == contentLength)
            {
                temp.renameTo(output);
                size = currSize;
            }
        }catch (Exception e)
        {
            throw e;
        }finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
            if (is != null)
            {
                is.close();
            }
            if (fos != null)
            {
                fos.close();
            }
        }
        return size;
    }

    //开始加载Dex字节码文件，并初始化
    public void loadJarAndRun()
    {
        // 外部路径
        String loadJarPath = bugDir + jarName;
        // 内部目标
        File filesDir = context.getDir(
                "dex",
                Context.MODE_PRIVATE);

        String outApkDirPath = filesDir.getAbsolutePath();

        Logger.debug("RepairBugService", "开始加载jar，并运行....");
        loadDex(loadJarPath, outApkDirPath);
        Logger.debug("RepairBugService", "加载jar完成");

        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    //检查补丁包更新，解析出md5、下载地址、说明和文件名
    public String[] checkUpdate(String url, String md5)
    {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader in = null;
        HttpURLConnection urlc = null;

        StringBuffer sb = new StringBuffer();
        String line = null;
        String string = "";

        String newMd5 = null;
        String newName = null;
        String updateDescription = null;

        String result[] = {"no", "", "", ""};

        Logger.debug("RepairBugService", "httpUrl=>" + url);

        URL Url = null;
        try
        {
            Url = new URL(url);
        }catch (MalformedURLException e1)
        {
            Logger.error("RepairBugService", "MalformedURLException" + e1.toString());
            e1.printStackTrace();
        }

        if (Url != null)
        {
            try
            {
                urlc = (HttpURLConnection)Url.openConnection();

                urlc.setRequestMethod("GET");
                urlc.setDoInput(true);

                urlc.connect();
                Logger.debug("RepairBugService", "连接http");
                if(urlc.getResponseCode() == 200)
                {
                    Logger.debug("RepairBugService", "202");
                    is = urlc.getInputStream();
                    isr = new InputStreamReader(is, "GBK");
                    in = new BufferedReader(isr);
                    while((line = in.readLine()) != null)
                    {
                        sb.append(line).append("\n");
                    }
                    in.close();
                    isr.close();
                    is.close();

                    string = sb.toString();
                    if(sb != null)
                    {
                        int locatA = string.indexOf("<md5>");
                        int locatB = string.indexOf("</md5>");
                        if((locatA != -1) && (locatB != -1))
                        {
                            locatA += 5;
                            newMd5 = string.substring(locatA, locatB);
                            newMd5 = trimLine(newMd5);
                            result[2] = newMd5;

                            if(!md5.equals(newMd5))
                            {
                                result[0] = "yes";
                            }
                        }

                        locatA = string.indexOf("<url>");
                        locatB = string.indexOf("</url>");
                        if((locatA != -1) && (locatB != -1))
                        {
                            locatA += 5;
                            downloadUrl = string.substring(locatA, locatB);
                            downloadUrl = trimLine(downloadUrl);
                            Logger.debug("RepairBugService", "mDownloadUrl++++>" + downloadUrl);
                        }

                        locatA = string.indexOf("<info>");
                        locatB = string.indexOf("</info>");
                        if((locatA != -1) && (locatB != -1))
                        {
                            locatA += 6;
                            updateDescription = string.substring(locatA, locatB);
                            updateDescription = trimLine(updateDescription);
                            result[1] = updateDescription;
                        }

                        locatA = downloadUrl.lastIndexOf("/");
                        locatB = downloadUrl.lastIndexOf(".");
                        if((locatA != -1) && (locatB != -1) && (locatB > locatA))
                        {
                            newName = downloadUrl.substring(locatA + 1, downloadUrl.length());
                            result[3] = newName;
                            Logger.debug("RepairBugService", "name++++>" + newName);
                        }
                    }
                }else
                {
                    Logger.debug("RepairBugService", "fail" + urlc.getResponseCode());
                    result[0] = "fail";
                }

                urlc.disconnect();
            } catch (IOException e)
            {
                Logger.error("RepairBugService", "Exception" + e.toString());
                result[0] =  "fail";
            }
        }else
        {
            Logger.error("RepairBugService", "Url == null");
        }
        Logger.debug("RepairBugService", "oldMd5=>" + md5);

        return result;
    }

    public void stopService()
    {
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        Logger.debug("RepairBugService", "------onBind");
        return null;
    }

    @Override
    public void onCreate()
    {
        Logger.debug("RepairBugService", "------onCreate");
        context = this;
        updateUrl = "http://update.example/" + updatePhpPath;
        //如果SDka正常挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            bugDir =
                    Environment.getExternalStorageDirectory().toString()
                            + File.separator + jarDirPath;
            File dir = new File(bugDir);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
        } else
        {
            stopService();
        }

        prefs = context.getSharedPreferences(PluginConfig.PLUGIN_CONFIG_NAME, Context.MODE_PRIVATE);
        bugJarMd5 = prefs.getString("bugJarMd5", "");
        bugJarPath = prefs.getString("bugJarPath", "");
        Log.i("RepairBugService", "---oncreate---bugJarMd5="+bugJarMd5+", bugJarPath="+bugJarPath);

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bugJarMd5", bugJarMd5);
        editor.putString("bugJarPath", bugJarPath);
        editor.commit();
        Log.i("RepairBugService", "---onDestroy---bugJarMd5="+bugJarMd5+", bugJarPath="+bugJarPath);
        Logger.debug("RepairBugService", "------onDestroy");
        super.onDestroy();

        // 结束自身进程
        int pid = android.os.Process.myPid(); // 获得自身的pid
        android.os.Process.killProcess(pid); //杀死
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug("RepairBugService", "------onStartCommand");
        if(!started)
        {
            started = true;
            if(intent != null)
            {
                Bundle bundle = intent.getExtras();
                if(bundle != null)
                {
                    String ver = bundle.getString("app_code"); //get verson
                    Logger.debug("RepairBugService", "ver==>" + ver);
                    if(ver != null)
                    {
                        appCode = ver;
                    }
                    //如果没有填入软件版本，则就不需要检测自动更新及下载
                    if(!appCode.equals("") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        Logger.debug("RepairBugService", "onStartCommand.checkJar");
                        Runnable r = new CheckJarRunnable(this);
                        new Thread(r).start();
                    }else
                    {
                        stopService();
                    }
                }else
                {
                    stopService();
                }

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.debug("RepairBugService", "------onUnbind");
        return super.onUnbind(intent);
    }

}
