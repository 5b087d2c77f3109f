/*
 * Builds and parses a tag-delimited text format: values become <name>value</name>, numbered
 * records become <irecordN>...</irecordN>, and a count becomes <iTOTALRECORDS>N</iTOTALRECORDS>.
 * The Create methods write these strings, and the Get methods read them back through
 * GetStringBetween. All methods are static and share no state.
 */
package com.gallenex.dilawri.util;

public class iRecord {

    public static final String RESPONSE_REQUIRED="~REQUIRED~";
    public static final String RESPONSE_SUCCESS="~SUCCESS~";
    public static final String RESPONSE_ERROR="~ERROR~";
    public static final String RESPONSE_NODATA="~NODATA~";
    public static final String HTMLTAG_TOTALRECORDS="iTOTALRECORDS";
    public static final String HTMLTAG_TOTALRECORDS_DETAIL="iTOTALRECORDSDETAIL";
    public static final String HTMLTAG_TOTALRECORDS_START="<"+HTMLTAG_TOTALRECORDS+">";
    public static final String HTMLTAG_TOTALRECORDS_END="</"+HTMLTAG_TOTALRECORDS+">";
    public static final String HTMLTAG_TOTALRECORDS_START_DETAIL="<"+HTMLTAG_TOTALRECORDS_DETAIL+">";
    public static final String HTMLTAG_TOTALRECORDS_END_DETAIL="</"+HTMLTAG_TOTALRECORDS_DETAIL+">";

    /**
     * Returns true when the marker appears anywhere in the text, since only indexOf is checked, so
     * a marker inside any field also counts.
     */
    public static boolean IsSuccess(String response){
        if(IsNullOrEmpty(response)){
            return false;
        }
        int index=response.indexOf(iRecord.RESPONSE_SUCCESS);
        if(index>=0){
            return true;
        }
        return false;
    }

    public static boolean IsNullOrEmpty(String s){
        if(s==null || s.length()==0){
            return true;
        }
        return false;
    }

    /**
     * Null or empty data yields an empty element, so CreateField("id", null) gives "<id></id>".
     * The data is not escaped, so a value containing "</id>" would end the field early when
     * GetField reads it back.
     */
    public static String CreateField(String fieldName,String fieldData){
        if(IsNullOrEmpty(fieldData)){
            fieldData="";
        }
        return "<" +fieldName+ ">" + fieldData + "</" +fieldName+ ">";
    }

    public static String GetField(String fieldName,String ResponseText){
        String f=GetStringBetween(ResponseText,"<" +fieldName+ ">","</" +fieldName+ ">");
        return f;
    }

    /**
     * Uses the first occurrence of each tag, so with repeated elements only the first is read. For
     * example, "<a>5</a><a>6</a>" gives start 0 and end 4, the slice "<a>5", and the result "5". A
     * missing tag, or a closing tag found before the opening one, yields "".
     */
    public static String GetStringBetween(String str, String stringStart, String stringEnd){
        if(IsNullOrEmpty(str)){
            return "";
        }
        int startPos=str.indexOf(stringStart);
        if(startPos==-1){
            return "";
        }
        int endPos=str.indexOf(stringEnd);
        if(endPos==-1){
            return "";
        }
        if(endPos-startPos<=0){
            return "";
        }
        // The slice runs from the opening tag up to the closing tag, so removing stringStart
        // strips the opening tag and any nested copies of it.
        String str2 = str.substring(startPos,endPos).replace(stringStart,"").replace(stringEnd,"");
        return str2;
    }

    public static int GetTotalRecords(String ResponseText){
        if(ResponseText ==null || ResponseText.trim().length()==0) return 0;
        String totalRecords = iRecord.GetStringBetween(ResponseText, iRecord.HTMLTAG_TOTALRECORDS_START,iRecord.HTMLTAG_TOTALRECORDS_END);
        if(totalRecords==null || totalRecords.length()==0) return 0;
        // Non-numeric text between the tags makes parseInt throw NumberFormatException.
        int nTotalRecords=Integer.parseInt(totalRecords);
        return nTotalRecords;
    }

    public static String GetRecord(int recno,String htmlResponseText){
        String rec="irecord"+String.valueOf(recno);
        String startHTMLTag="<" +rec+ ">";
        String endHTMLTag="</" +rec+ ">";
        return iRecord.GetStringBetween(htmlResponseText,startHTMLTag,endHTMLTag);
    }

    public static String CreateRecord(int recno,String txtData){
        // Whitespace-only data is also emptied here, unlike CreateField, which keeps it.
        if(txtData==null || txtData.trim().length()==0){
            txtData="";
        }
        String rec="irecord"+String.valueOf(recno);
        String startHTMLTag="<" +rec+ ">";
        String endHTMLTag="</" +rec+ ">";
        String data=startHTMLTag +  txtData   + endHTMLTag;
        return data;
    }

    public static String CreateTotalRecordsString(int amountOfRecords){
        String data=HTMLTAG_TOTALRECORDS_START + String.valueOf(amountOfRecords) + HTMLTAG_TOTALRECORDS_END;
        return data;
    }

}
