/*
 * Decides, on a background thread, whether this device already holds a route or must first
 * register with the server. It reads the stored route info into mainActivity.settings; when none
 * is found it zeroes the ReplicationManager result fields, starts ConnectionCheckTask and polls
 * versionCheckResult until it turns nonzero. A no-connection result relaunches MainActivity with a
 * retry message and a disabled-version result opens VersionDisabledActivity; any other result
 * creates the tables and posts a JSON description of the device without waiting for the reply.
 * After a short progress animation it opens LoginActivity when settings were found or
 * ShipmentActivity when they were not.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import app.data.DatabaseHelper;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;
import app.http.HttpPostTask;
import app.route.ConnectionCheckTask;

import welvovan.imagesoft.com.br.welvovan.LoginActivity;
import welvovan.imagesoft.com.br.welvovan.MainActivity;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.ShipmentActivity;
import welvovan.imagesoft.com.br.welvovan.VersionDisabledActivity;

public class DeviceRegisterThread extends Thread
{

    /**
     * Serves as the Context for every system service, database and intent used here, and owns the
     * settings field and the progress display that this thread updates.
     */
    public final MainActivity mainActivity;

    public DeviceRegisterThread(MainActivity main)
    {
        mainActivity = main;
    }

    @Override
    public void run()
    {
        synchronized(this)
        {
            //// UI
            mainActivity.advanceProgress();
            try
            {
                // Verifica se o roteiro já está instalado neste APARELHO
                RouteInfoDao routeDao = new RouteInfoDao(mainActivity);
                // A null result means no route is installed; this single value selects both the
                // registration branch below and, at the end, ShipmentActivity over LoginActivity.
                mainActivity.settings = routeDao.getRouteInfo();

                if(mainActivity.settings == null)
                {

                    // All seven fields are set to 0 before the check starts, because 0 is the
                    // pending value the polling loop waits on; only versionCheckResult is read in
                    // this class.
                    ReplicationManager.instance.versionCheckResult = 0;
                    ReplicationManager.instance.infoResult = 0;
                    ReplicationManager.instance.stopsResult = 0;
                    ReplicationManager.instance.productsResult = 0;
                    ReplicationManager.instance.loginsResult = 0;
                    ReplicationManager.instance.deliveryCartsResult = 0;
                    ReplicationManager.instance.returnCartsResult = 0;

                    ConnectionCheckTask connTask = new ConnectionCheckTask();
                    // Runs asynchronously and reports only through versionCheckResult, so the loop
                    // below is the only way this thread learns the outcome.
                    connTask.execute(new String[0]);
                    // Loop para esperar retorno do servidor
                    while(ReplicationManager.instance.versionCheckResult == 0)
                    {
                        sleep(1000);
                    }
                    if(ReplicationManager.instance.versionCheckResult == 2)//TestConnection
                    {
                        // Relaunches MainActivity carrying the message and the retry button label
                        // as "msg" and "btn" extras, then finishes the current instance so the
                        // user lands on a fresh start screen.
                        Intent errorIntent = new Intent(mainActivity, MainActivity.class);
                        Bundle bundle = new Bundle();
                        String msg = mainActivity.getString(R.string.msg_semconexao);
                        bundle.putString("msg", msg);
                        bundle.putString("btn", mainActivity.getString(R.string.btn_tentenovamente));
                        errorIntent.putExtras(bundle);
                        mainActivity.startActivity(errorIntent);
                        mainActivity.finish();
                        return;
                    }
                    else if(ReplicationManager.instance.versionCheckResult == 3)//Version Disabled
                    {
                        // Returns before the progress animation and the final navigation, so
                        // neither LoginActivity nor ShipmentActivity is opened on this path.
                        Intent versionIntent = new Intent(mainActivity, VersionDisabledActivity.class);
                        mainActivity.startActivity(versionIntent);
                        return;
                    }
                    else
                    {
                        // Reached for any nonzero result other than 2 and 3.
                        DatabaseHelper dbHelper = new DatabaseHelper(mainActivity);
                        dbHelper.createTables();
                        mainActivity.advanceProgress();
                        // Recupera informações sobre o aparelho do usuário.
                        TelephonyManager manager = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
                        Calendar c = Calendar.getInstance();
                        Date date = c.getTime();
                        TimeZone timezone = TimeZone.getDefault();
                        String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        String manufacturer = Build.MANUFACTURER.toUpperCase();
                        String brand = Build.BRAND.toUpperCase();
                        String model = Build.MODEL.toUpperCase();
                        String operator = manager.getNetworkOperatorName().toUpperCase();
                        int build = Build.VERSION.SDK_INT;
                        String version = Build.VERSION.RELEASE;
                        Display display = ((WindowManager)mainActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        int width = outMetrics.widthPixels;
                        int height = outMetrics.heightPixels;
                        // Joins the pixel sizes with an upper-case X, so a display reporting 1080
                        // wide and 1920 high is sent as "1080X1920".
                        String resolution = width + "X" + height;
                        // The battery, RAM, internal storage, latitude and longitude fields are
                        // filled with the fixed value -1 rather than read from the device, while
                        // date and time are encoded as integers further down.
                        JSONObject json = new JSONObject();
                        // Coloca o Android ID no campo imei do JSON
                        json.put("imei", androidId);
                        // Coloca o Fabricante no JSON
                        json.put("manufacturer", manufacturer);
                        // Coloca o Modelo no JSON
                        json.put("model", model);
                        // Coloca o Brand no JSON
                        json.put("brand", brand);
                        // Coloca o Provedor no JSON
                        json.put("operator", operator);
                        // Coloca a Resolução no JSON
                        json.put("resolution", resolution);
                        // Coloca a Versão da API no JSON
                        json.put("api", build);
                        // Coloca a Versão do Android no JSON
                        json.put("version", version);
                        // Coloca o Nível de Bateria no JSON
                        json.put("battery", -1);
                        // Coloca a Memória RAM no JSON
                        json.put("ram", -1F);
                        // Coloca a Memória Interna em Bytes no JSON
                        json.put("internalstore", -1F);
                        // Coloca a Latitude no JSON
                        json.put("lat", -1F);
                        // Coloca a Longitude no JSON
                        json.put("lon", -1F);
                        // Coloca a Data em Inteiro no JSON
                        Integer dateNumber = -1;
                        if(date == null)
                        {
                            dateNumber = -1;
                        }
                        else
                        {
                            // Formats the current moment as eight digits in year, month, day order
                            // and parses them into an Integer, so the server receives a number
                            // that sorts in date order.
                            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
                            String dtStr = simpledateformat.format(date);
                            dateNumber = new Integer(dtStr);
                        }
                        json.put("dt", dateNumber);
                        // Coloca a Hora em Inteiro no JSON
                        Integer timeNumber = -1;
                        if(date == null)
                        {
                            timeNumber = -1;
                        }
                        else
                        {
                            // Hours are in 24-hour form and a leading zero is lost in the
                            // conversion, so 09:05:07 becomes the string "090507" and then the
                            // number 90507.
                            SimpleDateFormat simpledateformat2 = new SimpleDateFormat("HHmmss");
                            String hrStr = simpledateformat2.format(date);
                            timeNumber = new Integer(hrStr);
                        }
                        json.put("hr", timeNumber);
                        // Coloca a Região do Android no JSON
                        json.put("reg", TimeZone.getDefault().getID());
                        // executa uma Thread requisitando o envio dos dados para o servidor
                        HttpPostTask task = new HttpPostTask();
                        // Start da Thread
                        String registerURL = "https://portal.example/RouteApp/RouteServicesV3/ReplicationService?action=DEVICE_REGISTER&key=YOUR_API_KEY";
                        // The two strings are the target URL and the JSON body; execute returns at
                        // once, so the thread moves on to the progress loop and ShipmentActivity
                        // without learning whether registration succeeded.
                        task.execute(new String[]{registerURL, json.toString()});
                    }
                }
            } catch(Exception e)
            {
                // Any exception from the route lookup, the sleeps, table creation or JSON building
                // lands here, and the exception's own text becomes the message shown by the
                // relaunched MainActivity.
                e.printStackTrace();
                Intent errorIntent = new Intent(mainActivity, MainActivity.class);
                Bundle bundle = new Bundle();
                String msg = e.toString();
                bundle.putString("msg", msg);
                bundle.putString("btn", mainActivity.getString(R.string.btn_tentenovamente));
                errorIntent.putExtras(bundle);
                mainActivity.startActivity(errorIntent);
                mainActivity.finish();
                return;
            }
            // Ten steps of 250 ms give about two and a half seconds of progress before navigating;
            // a failed sleep or progress call is only logged and loses just that step.
            for(int i = 0; i < 10; i++)
            {
                try
                {
                    sleep(250);
                    mainActivity.advanceProgress();
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            // On the registration path settings is still null, because it was read before
            // registering and is not reloaded, so that path always ends at ShipmentActivity.
            if(mainActivity.settings != null)
            {
                try
                {
                    // Copies the stored route id into the shared ReplicationManager before
                    // LoginActivity opens; a failure here shows the same retry screen as the catch
                    // above.
                    ReplicationManager.instance.routeId = mainActivity.settings.id;
                    // encaminha a pessoa para a tela de Login
                    Intent loginIntent = new Intent(mainActivity, LoginActivity.class);
                    mainActivity.startActivity(loginIntent);
                } catch(Exception e)
                {
                    e.printStackTrace();
                    Intent errorIntent = new Intent(mainActivity, MainActivity.class);
                    Bundle bundle = new Bundle();
                    String msg = e.toString();
                    bundle.putString("msg", msg);
                    bundle.putString("btn", mainActivity.getString(R.string.btn_tentenovamente));
                    errorIntent.putExtras(bundle);
                    mainActivity.startActivity(errorIntent);
                    mainActivity.finish();
                    return;
                }
            }
            else
            {
                // O roteiro ainda não está instalado
                Intent shipmentIntent = new Intent(mainActivity, ShipmentActivity.class);
                // MainActivity is finished after starting ShipmentActivity, whereas the login path
                // above leaves it open.
                mainActivity.startActivity(shipmentIntent);
                mainActivity.finish();
            }
        }
    } //public void run()
}
