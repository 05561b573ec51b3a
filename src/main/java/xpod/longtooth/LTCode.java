package xpod.longtooth;

/**
 * The frame layout. Every frame starts with a 21-byte head: the length of the rest (2 bytes), the
 * destination and source LTAddress (6 bytes each), a transfer id (4), the type, the action and a
 * status byte (1 is OK; a frame with any other status is ignored). An ack has the negative action
 * of its request. Stream data (type 6), stream data requests (7) and datagrams (10) carry their
 * own fields from byte 19 on.
 */
interface LTCode
{
	int HEAD_SIZE = 21;
	int MAX_FRAME_SIZE = 65537;

	byte STATUS_OK = 1;
	byte STATUS_REFUSED = 0;

	byte TYPE_DIRECTORY = 1;
	byte TYPE_SWITCH = 2;
	byte TYPE_SERVICE = 4;
	byte TYPE_ARGUMENT = 5;
	byte TYPE_STREAM_DATA = 6;
	byte TYPE_STREAM_DATA_REQUEST = 7;
	byte TYPE_STREAM = 8;
	byte TYPE_LAN_LINK = 9;
	byte TYPE_DATAGRAM = 10;
	byte TYPE_EVENT = 127;

	// TYPE_DIRECTORY: to the directory (register) server
	byte ACTION_DIRECTORY_NEGOTIATE = 1;
	byte ACTION_REGISTER_REQUEST = 2;
	// TYPE_SWITCH: to the switch (relay) server
	byte ACTION_SWITCH_DOCK = 1;
	byte ACTION_SWITCH_FIND = 2;
	byte ACTION_SWITCH_KEEPALIVE = 3;
	// TYPE_SERVICE
	byte ACTION_SERVICE_REQUEST = 1;
	byte ACTION_SERVICE_RESPONSE = 2;
	// TYPE_ARGUMENT: ARGUMENT_DATA's ack asks for the next chunk; COMPLETE's ack says some is missing
	byte ACTION_ARGUMENT_DATA = 1;
	byte ACTION_ARGUMENT_DATA_COMPLETE = 2;
	// TYPE_STREAM
	byte ACTION_STREAM_COMPLETE = 1;
	byte ACTION_STREAM_INCOMPLETE = 2;
	byte ACTION_STREAM_EMPTY_BLOCK = -2;
	// TYPE_LAN_LINK
	byte ACTION_LAN_LINK_NEGOTIATE = 2;
	byte ACTION_LAN_LINK_BROADCAST = 4;
	// TYPE_DATAGRAM
	byte ACTION_DATAGRAM = 1;
	// TYPE_EVENT: a call's service is not found (the status byte is the tag, 1)
	byte ACTION_EVENT_SERVICE_NOT_FOUND = 4;
	byte ACTION_EVENT_REMOTE_OFFLINE = 5;
}
