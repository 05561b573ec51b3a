package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Base for reply messages. Each nested subclass decodes its payload in setData and posts a
 * TSIResultSet whose RESULT_TYPE identifies the reply to event-bus subscribers.
 */
abstract class ObbefenPPResponse {

    public static class PPSetWelcomeMusicAck extends ObbefenPPResponse {
        public PPSetWelcomeMusicAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The single status byte is at start. size is not consulted.
            byte enable = data[offset];
            LogUtils.d("ObbefenPPResponse","PPSetWelcomeMusicAck::setData enable:"+enable);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","SET_WELCOME");
            // Posted as the decimal string of a signed byte, so 0xFF becomes "-1".
            resultSet.addParameter("SET_WELCOME_RESULT",String.valueOf(enable));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPGetWelcomeMusicAck extends ObbefenPPResponse {
        public PPGetWelcomeMusicAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte enable = data[offset];
            LogUtils.d("ObbefenPPResponse","PPGetWelcomeMusicAck::setData enable:"+enable);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","GET_WELCOME");
            resultSet.addParameter("ENABLE_DISABLE",String.valueOf(enable));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPSetFreshRangeAck extends ObbefenPPResponse {
        public PPSetFreshRangeAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                return;
            }
            byte length = data[offset];
            offset += 1;
            String strMin = null;
            // Length bytes are signed Java bytes, so a length of 0x80 or more is negative and is
            // treated like 0. The field is skipped and strMin stays null, while offset moves only
            // past the length byte.
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMin=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                offset+=length;
            }
            // Each truncation check returns without posting, so a short frame produces no event at
            // all.
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                return;
            }
            length=data[offset];
            offset += 1;
            String strMax=null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMax=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                offset+=length;
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                return;
            }
            // The result byte follows both strings. For example, starting at 0, the bytes 02 a a
            // 02 b b 01 take strMin from indexes 1 to 2, strMax from 4 to 5, and the result from
            // index 6.
            byte result = data[offset];

            LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData strMin:"+strMin);
            LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData strMax:"+strMax);
            LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData result:"+result);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_FRESH_RANGE");
            // strMin and strMax are null here when their length byte was zero or negative.
            resultSet.addParameter("FRESH_RANGE_MIN",strMin);
            resultSet.addParameter("FRESH_RANGE_MAX",strMax);
            resultSet.addParameter("SET_FRESH_RANGE_RESULT",String.valueOf(result));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPQueryFreshRangeAck extends ObbefenPPResponse {
        public PPQueryFreshRangeAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                return;
            }
            byte length = data[offset];
            // Same layout as the set reply, but with no trailing result byte.
            offset += 1;
            String strMin = null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMin=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                offset+=length;
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                return;
            }
            length=data[offset];
            offset += 1;
            String strMax=null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                // Offset is not advanced after the max string because nothing follows it in this
                // reply.
                strMax=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }

            LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData strMin:"+strMin);
            LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData strMax:"+strMax);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_FRESH_RANGE");
            resultSet.addParameter("FRESH_RANGE_MIN",strMin);
            resultSet.addParameter("FRESH_RANGE_MAX",strMax);
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPCallLiftAck extends ObbefenPPResponse {
        public PPCallLiftAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The status is posted as a signed decimal string, so bytes above 0x7F arrive as
            // negative numbers.
            byte liftStatus = data[offset];

            LogUtils.d("ObbefenPPResponse","PPCallLiftAck::setData liftStatus:"+liftStatus);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","CALL_LIFT");
            resultSet.addParameter("CALL_LIFT_STATUS",String.valueOf(liftStatus));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPLiftStatusChange extends ObbefenPPResponse {
        public PPLiftStatusChange(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The same signed-byte rule as PPCallLiftAck applies here.
            byte liftStatus = data[offset];

            LogUtils.d("ObbefenPPResponse","PPLiftStatusChange::setData liftStatus:"+liftStatus);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","LIFT_STATUS");
            resultSet.addParameter("LIFT_STATUS",String.valueOf(liftStatus));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPSetODPParmAck extends ObbefenPPResponse {
        public PPSetODPParmAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The layout is three consecutive bytes from start: door id, parameter type, result.
            byte doorId = data[offset];
            offset += 1;
            byte parmType = data[offset];
            offset += 1;
            byte result = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_ODP_SHUTTER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("DOOR_PARM_TYPE",String.valueOf(parmType));
            resultSet.addParameter("SET_DOOR_PARM_RESULT",String.valueOf(result));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPQueryODPParmAck extends ObbefenPPResponse {
        public PPQueryODPParmAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The layout is door id, parameter type, value. The value is a single signed byte.
            byte doorId = data[offset];
            offset += 1;
            byte parmType = data[offset];
            offset += 1;
            byte value = data[offset];
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_ODP_SHUTTER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("DOOR_PARM_TYPE",String.valueOf(parmType));
            resultSet.addParameter("DOOR_PARM_VALUE",String.valueOf(value));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPSetODPSpeakerAck extends ObbefenPPResponse {
        public PPSetODPSpeakerAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The layout is door id then result, two bytes from start.
            byte doorId = data[offset];
            offset += 1;
            byte result = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_ODP_SPEAKER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("SET_DOOR_VOL_RESULT",String.valueOf(result));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPQueryODPSpeakerAck extends ObbefenPPResponse {
        public PPQueryODPSpeakerAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte doorId = data[offset];
            offset += 1;
            byte volValue = data[offset];
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_ODP_SPEAKER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            // This reuses the DOOR_PARM_VALUE key from the parameter query, so subscribers must
            // check RESULT_TYPE to know which value it is.
            resultSet.addParameter("DOOR_PARM_VALUE",String.valueOf(volValue));
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPQueryODPMaxNumAck extends ObbefenPPResponse {
        public PPQueryODPMaxNumAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // The maximum door count is one signed byte, so it can be posted as negative above
            // 127.
            byte maxNum = data[offset];
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_ODP_MAX");
            resultSet.addParameter("DOOR_MAX_NUM",String.valueOf(maxNum));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Carries no payload. It posts the same RESULT_TYPE as PPNewCardEvt, so subscribers cannot
     * tell the two apart.
     */
    public static class PPUpdateCardEvt  extends ObbefenPPResponse {
        public PPUpdateCardEvt(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_NOTIFY_CARD_UPDATE");
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Same event as PPUpdateCardEvt, and the payload is ignored.
     */
    public static class PPNewCardEvt  extends ObbefenPPResponse {
        public PPNewCardEvt(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_NOTIFY_CARD_UPDATE");
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPDelCardInfoACK extends ObbefenPPResponse {
        public PPDelCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            // The guard measures start + size against the array, while the fields themselves are
            // read from index 0.
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;
            byte lenId = data[offset];
            offset += 1;

            // The id defaults to the empty string, so CARD_ID is "" rather than null when lenId is
            // zero or negative.
            String id="";
            if (lenId > 0) {
                if (!hasBytes(data, offset, lenId)) {
                    LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[lenId];
                // offset is advanced past the id so that the result byte is read right after it.
                System.arraycopy(data, offset, bytes, 0, lenId);
                offset += lenId;
                id=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData error !!!");
                return;
            }
            byte delResult = data[offset];
            
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_DEL_CARD");
            resultSet.addParameter("CARD_ID",id);
            resultSet.addParameter("DEL_CARD_RESULT",String.valueOf(delResult));
            EventBusUtils.post(resultSet);

            LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData id:"+id+",delResult:"+delResult);
        }
    }

    public static class PPEditCardInfoACK extends ObbefenPPResponse {
        public PPEditCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;

            // Name, attribute and status are parsed but only logged. Just the id and the result
            // are posted.
            Card card=new Card();

            byte lenId = data[offset];
            offset += 1;
            if (lenId > 0) {
                if (!hasBytes(data, offset, lenId)) {
                    LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[lenId];
                System.arraycopy(data, offset, bytes, 0, lenId);
                offset += lenId;
                card.id=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                return;
            }
            // The name length is read only after the id is consumed, so a wrong lenId shifts every
            // later field.
            byte lenName = data[offset];
            offset += 1;
            if (lenName > 0) {
                if (!hasBytes(data, offset, lenName)) {
                    LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[lenName];
                System.arraycopy(data, offset, bytes, 0, lenName);
                offset += lenName;
                card.name=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }
            // Three bytes must remain: attribute, status and editResult, in that order.
            if (!hasBytes(data, offset, 3)) {
                LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                return;
            }
            card.attribute = data[offset];
            offset += 1;
            card.status = data[offset];
            offset += 1;
            byte editResult = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_EDIT_CARD");
            resultSet.addParameter("CARD_ID",card.id);
            resultSet.addParameter("EDIT_CARD_RESULT",String.valueOf(editResult));
            EventBusUtils.post(resultSet);

            LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData  id:"+card.id+",name:"+card.name+",attribute:"+card.attribute+
                    ",status:"+card.status+",editResult:"+editResult);
        }
    }

    public static class PPAddCardInfoACK extends ObbefenPPResponse {
        public PPAddCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPAddCardInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;

            // The payload is two bytes, operation type then operation result, both starting at
            // index 0.
            byte operationType = data[offset];
            offset += 1;
            byte operationResult = data[offset];
            
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_ADD_CARD");
            resultSet.addParameter("OPERATION",String.valueOf(operationType));
            resultSet.addParameter("OPERATION_RESULT",String.valueOf(operationResult));
            EventBusUtils.post(resultSet);

            LogUtils.d("ObbefenPPResponse","PPAddCardInfoACK::setData operationType:"+operationType+",operationResult:"+operationResult);
        }
    }

    public static class PPQueryCardInfoACK extends ObbefenPPResponse {
        public PPQueryCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;
            // The count byte is signed, so values 0x80 to 0xFF read as negative and the loop runs
            // zero times, the same as a count of 0. Either way an empty card list is posted.
            byte count = data[offset];
            offset += 1;

            Cards cards=new Cards();
            // Each card is lenId, id bytes, lenName, name bytes, attribute, status, so a card with
            // empty id and name still takes 4 bytes. If any card is truncated, the method returns
            // before posting, so no partial list ever reaches subscribers.
            for(int i=0;i<count;i++){
                Card card=new Card();
                if (!hasBytes(data, offset, 1)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                    return;
                }
                // The per-card id length is checked separately because each card's position
                // depends on the lengths of all earlier cards.
                byte lenId = data[offset];
                offset += 1;
                if (lenId > 0) {
                    if (!hasBytes(data, offset, lenId)) {
                        LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                        return;
                    }
                    byte[] bytes = new byte[lenId];
                    System.arraycopy(data, offset, bytes, 0, lenId);
                    offset += lenId;
                    card.id=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                }
                if (!hasBytes(data, offset, 1)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                    return;
                }
                byte lenName = data[offset];
                offset += 1;
                if (lenName > 0) {
                    if (!hasBytes(data, offset, lenName)) {
                        LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                        return;
                    }
                    byte[] bytes = new byte[lenName];
                    System.arraycopy(data, offset, bytes, 0, lenName);
                    offset += lenName;
                    card.name=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                }
                if (!hasBytes(data, offset, 2)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                    return;
                }
                card.attribute = data[offset];
                offset += 1;
                card.status = data[offset];
                offset += 1;

                cards.cards.add(card);

                LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData "+i+" id:"+card.id+",name:"+card.name+",attribute:"+card.attribute+
                        ",status:"+card.status);
            }
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_CARD");
            // If serialization throws, the event is still posted, just without ALL_CARD.
            try {
                resultSet.addParameter("ALL_CARD", GsonUtil.toStringJson(cards));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e("ObbefenPPResponse",e.toString());
            }
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * One card entry as serialized into ALL_CARD. Renaming these fields can change the JSON keys
     * that consumers read.
     */
    public static class Card implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public byte attribute;
        @Expose
        public byte status;
    }

    /**
     * The list starts empty and is never null, so a zero-card reply serializes as an empty list.
     */
    public static class Cards implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<Card> cards=new ArrayList<>();
    }

    public static class PPSetAlarmTimeInfoACK extends ObbefenPPResponse {
        public PPSetAlarmTimeInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;
            // The decoded fields are kept on the instance as well as posted.
            timeType = data[offset];
            offset += 1;

            // two-byte value placed in the low half of a 4-byte int
            byte[] valueByte=new byte[4];
            System.arraycopy(data, offset, valueByte, valueByte.length-2, 2);
            timeValue = ConvertUtils.toInt(valueByte[0], valueByte[1], valueByte[2], valueByte[3]);
            offset += 2;

            // The result sits after the type byte and the 2-byte value, at index 3.
            setResult = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_SECURITY_PARM");
            resultSet.addParameter("SET_SECURITY_PARM_RESULT",String.valueOf(setResult));
            resultSet.addParameter("SECURITY_PARM_TYPE",String.valueOf(timeType));
            resultSet.addParameter("SECURITY_PARM_VALUE",String.valueOf(timeValue));
            EventBusUtils.post(resultSet);
        }

        public byte timeType;
        public int timeValue;
        public byte setResult;
    }

    public static class PPGetAlarmTimeInfoACK extends ObbefenPPResponse {
        public PPGetAlarmTimeInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;

            // Same layout as the set reply minus the trailing result byte: the type, then a 2-byte
            // value.
            timeType = data[offset];
            offset += 1;

            LogUtils.d("ObbefenPPResponse","alarmTimeType"+timeType);

            // two-byte value placed in the low half of a 4-byte int
            byte[] valueByte=new byte[4];
            System.arraycopy(data, offset, valueByte, valueByte.length-2, 2);
            timeValue = ConvertUtils.toInt(valueByte[0], valueByte[1], valueByte[2], valueByte[3]);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_GET_SECURITY_PARM");
            resultSet.addParameter("SECURITY_PARM_TYPE",String.valueOf(timeType));
            resultSet.addParameter("SECURITY_PARM_VALUE",String.valueOf(timeValue));
            EventBusUtils.post(resultSet);
        }

        public byte timeType;
        public int timeValue;
    }

    public static class PPQueryWeatherACK extends ObbefenPPResponse {
        public PPQueryWeatherACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::setData error !!!");
                return;
            }
            // This handler reads from start, unlike the card handlers, which read from index 0.
            int offset = start;

            result=data[offset];
            offset+=1;

            // Only a result of 1 carries weather fields. For any other result they keep their
            // previous values (0 and null on a new instance), but they are still posted alongside
            // the result.
            if(result==1){//查询成功
                weatherDegreeType=data[offset];
                offset+=1;
                weatherHighestDegree=data[offset];
                offset+=1;
                weatherLowestDegree=data[offset];
                offset+=1;
                // The code length is signed. A zero or negative value leaves weatherCode unchanged
                // and reads no more bytes.
                byte lenCode=data[offset];
                offset+=1;
                if(lenCode>0){
                    if (!hasBytes(data, offset, lenCode)) {
                        LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::setData error !!!");
                        return;
                    }
                    byte[] bytesCode=new byte[lenCode];
                    System.arraycopy(data,offset,bytesCode,0,lenCode);
                    weatherCode=ConvertUtils.UTF8ByteToString(bytesCode,lenCode);
                }
            }else if(result==2){
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::CCP Failed !!!");
            }else if(result==3){
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::CMS Failed !!!");
            }else if(result==4){
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::Other Failed !!!");
            }
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_WEATHER");
            resultSet.addParameter("WEATHER_QUERY_RESULT",String.valueOf(result));
            resultSet.addParameter("WEATHER_DEGREE_TYPE",String.valueOf(weatherDegreeType));
            resultSet.addParameter("WEATHER_HIGHEST_DEGREE",String.valueOf(weatherHighestDegree));
            resultSet.addParameter("WEATHER_LOWEST_DEGREE",String.valueOf(weatherLowestDegree));
            resultSet.addParameter("WEATHER_CODE",weatherCode);
            EventBusUtils.post(resultSet);
        }

        public byte result;
        public byte weatherDegreeType;
        public byte weatherHighestDegree;
        public byte weatherLowestDegree;
        public String weatherCode;
    }

    /**
     * Bounds test for a read of count bytes at offset. Comparing offset against data.length -
     * count instead of offset + count cannot overflow int. A negative offset or count, or a null
     * array, fails. For a 5-byte array, offset 4 with count 1 passes and offset 5 with count 1
     * fails. A count of 0 passes for any offset up to data.length.
     */
    private static boolean hasBytes(byte[] data, int offset, int count) {
        return data != null && offset >= 0 && count >= 0 && offset <= data.length - count;
    }
}
