/*
 * Static helpers for network state. They find the first non-loopback, non-link-local address
 * across the network interfaces, read the mac element from a fixed XML config file, and run a
 * command while logging its standard output. A DHCP sequence chains these command runs with
 * DhcpReConnect calls, separated by one-second sleeps. Failures are printed or logged rather than
 * thrown, so callers get null or simply nothing.
 */
package com.ixrovo;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class utils
{
	private static final String TAG = "utils";

	/**
	 * Returns the first match in interface enumeration order, which may be IPv4 or IPv6. It
	 * returns null when no address qualifies or an exception occurs.
	 */
	public static String getLocalIp()
	{
		String result = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						result = inetAddress.getHostAddress().toString();
						return result;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}
	public static String getLocalMac()
	{
        // Parsing keeps going after a match, so with several mac elements the last one's text
        // wins. The result stays null if the file is missing or malformed.
        String mac = null;
        File cfgNetFile = new File("/dnake/cfg/sys_net.xml");
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(cfgNetFile);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(fileInput, "UTF-8");//为Pull解释器设置要解析的XML数据
            int evtType=xmlParser.getEventType();
            while(evtType!=XmlPullParser.END_DOCUMENT){
                switch(evtType){
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        if ("mac".equals(tag)) {
                            // nextText leaves the parser on the matching END_TAG, so the next()
                            // below continues past it.
                            mac = xmlParser.nextText();
                            LogUtils.d(TAG, "Currently mac is " + mac);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mac;
	}

    public static void ExcuteCMD(String cmd)
    {
        Runtime rt = null;
        Process p = null;

        BufferedInputStream bis_in = null;
        BufferedReader br = null;

        String data;

        LogUtils.d(TAG,"ExcuteCMD " + cmd);

        try {
            rt = Runtime.getRuntime();
            // Runtime.exec(String) splits cmd on whitespace and runs it without a shell, so pipes
            // and redirects are not interpreted.
            p = rt.exec(cmd);
            bis_in = new BufferedInputStream(p.getInputStream());
            br = new BufferedReader(new InputStreamReader(bis_in));

            // Standard output is read to the end before waitFor.
            while ((data = br.readLine()) != null) {
                LogUtils.d(TAG,data);
            }
            if(p.waitFor() != 0){
                // Only exit status 1 is logged as an error; other nonzero statuses produce no
                // message.
                if (p.exitValue() == 1)//p.exitValue()==0表示正常结束，1：非正常结束
                    LogUtils.e(TAG,"CMD "+cmd+ " ERROR!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.e(TAG,e.toString());
        }
        finally
        {
            try
            {
                if (bis_in != null)
                    bis_in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                LogUtils.e(TAG,e.toString());
            }
            try
            {
                if (br != null)
                    br.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                LogUtils.e(TAG,e.toString());
            }
            // Closing the remaining streams and calling destroy happens even after an exception,
            // releasing the process.
            if (p != null)
            {
                try
                {
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogUtils.e(TAG,e.toString());
                }
                p.destroy();
            }
        }
    }
	//获取IP地址
    public synchronized static void doDhcp() {
        // Synchronized on the utils class, so overlapping callers run this sequence one at a time.
        // Each call sleeps at least two seconds.
        LogUtils.d(TAG,"-----doDhcp Start");

		ExcuteCMD("ifconfig eth0 0.0.0.0 up");

		try{
			// An interrupt is only printed, so the sequence continues with a shorter pause.
			Thread.sleep(1000);
		}catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The DhcpReConnect steps are called in stop, run, check order, with a one-second pause
		// between stop and run.
		DhcpReConnect.stopDHCPCD();

        LogUtils.d(TAG,"-----doDhcp Start 111");
        try{
            Thread.sleep(1000);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

		DhcpReConnect.runDHCPCD();
        LogUtils.d(TAG,"-----doDhcp Start 222");
		DhcpReConnect.checkDHCP();
        LogUtils.d(TAG,"-----doDhcp Start 333");
        LogUtils.d(TAG,"-----doDhcp End");
	}
}
