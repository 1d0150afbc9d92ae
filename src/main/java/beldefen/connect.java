/*
 * Runs one HTTP GET in a background thread. The URL is the base plus the message and the "Device"
 * application property. The whole body is read into a string and handed to lock_gprs.proccessMsg.
 * A static flag shared by all instances gates this: start launches a thread only while the flag is
 * false. Success and failure both clear it, so each start makes one request, and a new connect
 * made while one runs starts nothing.
 */
package beldefen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

class connect implements Runnable{

     private HttpConnection connection;
     private InputStream iStream;
     private  lock_gprs MIDLET;
     private String BaseUrl="http://lock.example/u2.aspx?KEY=U&ID=";
     private String responseMsg="";
     private String msg;
     private static boolean isThreadContinue;
     public connect(lock_gprs MIDLET, String msg){
            this.MIDLET=MIDLET;
            this.msg=msg;
            this.start();
     }

     private void openConnection() throws Exception{

           try{
                 // If the "Device" property is absent, string concatenation appends "null".
                 connection=(HttpConnection)Connector.open(BaseUrl+this.msg+"&DEVICE="+((MIDlet)MIDLET).getAppProperty("Device"));
                 connection.setRequestMethod(HttpConnection.GET);
                 iStream=connection.openInputStream();
                 ByteArrayOutputStream bo=new ByteArrayOutputStream();
                 int b;
                 // Reads one byte at a time until end of stream; the bytes are decoded with the
                 // platform's default encoding.
                 while((b=iStream.read())!=-1){
                      bo.write(b);
                 }
                 responseMsg=new String(bo.toByteArray());
                 bo.close();
                 proccessMsg();
                 System.out.println("msg: "+responseMsg);
            }catch(IOException ioe){
                System.out.println(ioe.toString());
                 throw  new Exception(ioe.toString());

            }finally{
                // Stream and connection are closed on every path. A close failure is rethrown and,
                // in run, leads to the error screen.
                try{
            		  if(iStream!=null)
            			  iStream.close();
         			  if(connection!=null)
         				  connection.close();

         		}catch(IOException ioe){
        			  throw new Exception(ioe.toString());
         		}

      }


     }

     private void proccessMsg(){
    	 MIDLET.proccessMsg(responseMsg);
    	 // Clearing the flag ends the run loop after this single request.
    	 connect.stop();
     }
     public void start() {
    	 if (!isThreadContinue){
    		isThreadContinue =true;
    		(new Thread(this)).start();
    	 }
     }
     public static void stop() {
    	 if (isThreadContinue){
    		   isThreadContinue =false;
    	 }
     }
     public void run(){
         while(isThreadContinue){
           try{
             openConnection();
           } catch (Exception e) {
              // Any failure shows the error screen and clears the flag, so the request is not
              // retried.
              MIDLET.errorScreen();
              connect.stop();
           }
        }
   }
}
