/*
 * Resolves display names for data points, outputs and IP cameras from the shared static tables in
 * TcpProcessAcceptedData, decoding each stored UTF-8 name with its stored length. The id lookups
 * scan the first N table entries for a matching id and return an empty string when none matches.
 * The list builders return names in table order, and the output list appends camera names after
 * the output names, so a list position at or past the output count refers to a camera.
 */
package com.solteria.beans;

import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.DataConversion;

public class NameAndIdHelper {
	 
    public String getDpName(byte dpId){
   	 int i;
   	 // Linear scan over the first DPNumber slots; if ids repeat, the first match wins.
   	 for(i=0; i<TcpProcessAcceptedData.DPNumber; i++){
   		 if(TcpProcessAcceptedData.dpId[i] == dpId){
   			 return DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DPName[i], TcpProcessAcceptedData.DPNameLength[i]);
   		 }
   	 }
   	 return "";
    }
    
    public String getDoName(byte doId){
   	 int i;
   	 for(i=0; i<TcpProcessAcceptedData.DONumber; i++){
   		 if(TcpProcessAcceptedData.DOId[i] == doId){
   			 return DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[i], TcpProcessAcceptedData.DONameLength[i]);
   		 }
   	 }
   	 return "";
    }
    
    public String getIpcamName(byte ipcamId){
      	 int i;
      	 for(i=0; i<TcpProcessAcceptedData.IpCameraNumber; i++){
      		 if(TcpProcessAcceptedData.IpCameraId[i] == ipcamId){
      			 return DataConversion.UTF8ByteToString(TcpProcessAcceptedData.IpCameraName[i], TcpProcessAcceptedData.IpCameraNameLength[i]);
      		 }
      	 }
      	 return "";
       }
    
    /**
     * Never returns an empty array: with no points it returns one empty string, so a list built
     * from it still has one row.
     */
    public String[] getdpNameList(){
      	 String[] dpNamelist;
      	 int i;
      	 if(TcpProcessAcceptedData.DPNumber != 0){
      		 dpNamelist = new String[TcpProcessAcceptedData.DPNumber]; 
      		 for(i=0; i<TcpProcessAcceptedData.DPNumber; i++){
      			 dpNamelist[i] = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DPName[i], TcpProcessAcceptedData.DPNameLength[i]);
      		 }      		 
      	 }else{
      		 dpNamelist = new String[1];
      		 dpNamelist[0] = "";
      	 }
      	 return dpNamelist;
       }
    
    public String[] getdoNameList(){
     	 String[] doNamelist;
     	 int i;
     	 if((TcpProcessAcceptedData.DONumber !=0) || (TcpProcessAcceptedData.IpCameraNumber !=0)){
     		 // Sized for both tables, e.g. 3 outputs and 2 cameras give 5 slots, with outputs at
     		 // 0..2 and cameras at 3..4.
     		 doNamelist = new String[TcpProcessAcceptedData.DONumber + TcpProcessAcceptedData.IpCameraNumber];  
     		 for(i=0; i<TcpProcessAcceptedData.DONumber; i++){
     			 doNamelist[i] = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[i], TcpProcessAcceptedData.DONameLength[i]);
     		 }
     		 // camera names follow the DO names in the list
     		 for(i=TcpProcessAcceptedData.DONumber; i<TcpProcessAcceptedData.DONumber + TcpProcessAcceptedData.IpCameraNumber; i++){
     			 // Subtracting DONumber maps the list position back into the camera table: with 3
     			 // outputs, position 3 reads camera 0.
     			 doNamelist[i] = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.IpCameraName[i - TcpProcessAcceptedData.DONumber], TcpProcessAcceptedData.IpCameraNameLength[i - TcpProcessAcceptedData.DONumber]);
     		 } 
     		 
     	 }else{
     		 doNamelist = new String[1];
     		 doNamelist[0] = "";
     	 }
     	 return doNamelist;
      }
}
