/*
 * Splits a byte stream into length-prefixed packets and dispatches each one by the type byte at
 * offset 18 and the action byte at offset 19. input keeps partial packets between calls in a
 * carry-over array, copies each complete packet into its own array and hands it to decode. decode
 * reads fields at fixed offsets and looks up data sources, destinations, service responses and
 * peers in LTAsset. It then acts on them, replies through LTEncoder or calls the abstract hooks
 * that subclasses implement per port type. The carry-over state belongs to one instance, so bytes
 * from different streams must not be fed into the same decoder.
 */
package xpod.longtooth;

import java.net.SocketAddress;

/**
 * 长牙数据包解码器
 * 
 * @see LTAsset
 *
 */
abstract class LTDecoder<T extends LTPort> implements LTCode
{
	/**
	 * _buf2 is twice this size. That gives room for a carried partial packet of up to 65537 bytes
	 * plus the next chunk, as long as their sum stays within 131072.
	 */
	private static final int BUFFER_SIZE = 65536;
	
	/**
	 * Either the caller's array, when nothing is carried over, or _buf2; the parsing loop reads
	 * packets from whichever one is current.
	 */
	private byte[] _buf;
	/**
	 * Carry-over buffer holding the unparsed tail of earlier input, kept starting at a packet
	 * boundary.
	 */
	private byte[] _buf2;
	/**
	 * Count of valid bytes in _buf2; zero means the next input is parsed straight from the
	 * caller's array without copying.
	 */
	private int _buf2size;
	/**
	 * Wall-clock milliseconds of the most recent input call, returned by getLastUpdated.
	 */
	private long last;
	
	LTDecoder()
	{
		_buf = null;
		_buf2 = new byte[BUFFER_SIZE * 2];
		_buf2size = 0;
	}

	/**
	 * Drops any carried partial packet, so the next input is treated as starting at a packet
	 * boundary.
	 */
	void reset() 
	{
		_buf2size = 0;
	}

	long getLastUpdated() 
	{
		return last;
	}

	// Packets carry a 2-byte length prefix; incomplete trailing bytes are kept in _buf2 for the next call.
	void input(byte[] data, int datasize, T port, T otherPort, SocketAddress remoteAddress) 
	{
		int
			size,
			pos;
		// With nothing carried over, parsing starts directly from data. A 1- or 2-byte chunk never
		// enters the loop, so it is saved here for the next call.
		if (_buf2size == 0)
		{
			_buf = data;
			size = datasize;
			if (size == 2) 
			{
				_buf2[0] = data[0];
				_buf2[1] = data[1];
			}
			else if (size == 1) 
				_buf2[0] = data[0]; 
		}
		else
		{
			// Appends the new bytes after the carried tail, then parses the combined buffer from
			// its start.
			Util.memcpy(_buf2, _buf2size, data, 0, datasize);
			_buf2size += datasize;
			_buf = _buf2;
			size = _buf2size;
		}
		
		pos = 0;
		// A packet needs more than its 2-byte prefix, so a tail of at most 2 bytes always waits
		// for more input.
		while (size > 2)
		{
			// Packet length is the low 16 bits of the prefix value plus the 2 prefix bytes. For
			// example, a prefix of 100 with 150 bytes available decodes a 102-byte packet and
			// leaves 48.
			int pktsize = (Util.bytesToInteger(_buf, pos) & 0xFFFF) + 2;
			if (size < pktsize)
			{
				// Incomplete packet: its bytes move to the start of _buf2 so the next call appends
				// after them; _buf2size is set to size below.
				Util.memcpy(_buf2, 0, _buf, pos, size);
				break;
			}
			else
			{
				// Each packet gets its own array of exactly pktsize bytes, so later input never
				// overwrites what decode and its callees receive.
				byte[] pkt = new byte[pktsize];
				Util.memcpy(pkt, 0, _buf, pos, pktsize);
				pos += pktsize;
				size -= pktsize;
				// An exception from one packet is printed and swallowed. The remaining packets in
				// this chunk are still decoded, and the carry-over state is still updated.
				try 
				{
					decode(pkt, pktsize, port, otherPort, remoteAddress);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				// A 1- or 2-byte tail ends the loop, so it is copied into _buf2 here; when _buf is
				// _buf2 this moves it to the front.
				if (size == 2 || size == 1)
				{
					_buf2[0] = _buf[pos];
					if (size == 2) 
						_buf2[1] = _buf[pos + 1];
				}
			}
		}
		
		// Zero when every byte formed whole packets, otherwise the number of tail bytes now at the
		// front of _buf2.
		_buf2size = size;
		last = System.currentTimeMillis();
	}
	
	/**
	 * Offsets count from the start of the packet, including the 2-byte prefix. Branches read
	 * LTAddress values at 2 and 8, an id at 14, type at 18 and action at 19. Many branches act
	 * only when the status byte at 20 equals 1.
	 */
	void decode(byte[] data, int size, T port, T otherPort, SocketAddress remoteAddress)
	{
		byte
			type   = data[18],
			action = data[19];
		
		LTAsset.debug(
				getClass().getName(), 
				"decode", 
				"decode:type=1%s,action=2%s,length=3%s", 
				type, 
				action, 
				size);
		
		// Service traffic. Actions 1 and 2 carry a request or response with its first argument
		// chunk; actions -1 and -2 call ackComplete on the data source with the id at 14.
		if (type == 4) 
		{
			if (action == 1) 
			{
				if (data[20] == 1)
				{
					// The event-code length is at 54 and the name starts at 55, followed by a
					// 4-byte total argument size and the first argument bytes. With nameLength 5
					// and size 100, offset is 60, the total is read at 60 and 36 bytes are copied
					// from 64.
					int 
						nameLength   = data[54] & 0xFF;
					int
						offset     = 55 + nameLength,
						argumentSize = size - offset - 4,
						argSize      = Util.bytesToInteger(data, offset);
					byte[] 
						argument     = new byte[argumentSize];
					
					Util.memcpy(argument, 0, data, offset + 4, argument.length);
					// The declared total argSize lands in the argumentSize parameter and the int
					// at 49 lands in argSize. onServiceRequest then compares that total against
					// this chunk's length.
					onServiceRequest(
							new LTAddress(data, 8),
							new LTID(data, 33),
							new LTAddress(data, 2),
							new LTID(data, 21),
							Util.bytesToInteger(data, 14),
							Util.bytesToInteger(data, 45),
							Util.bytesToInteger(data, 49),
							data[53],
							new String(data, 55, nameLength),
							argSize, 
							argument,
							port, 
							otherPort, 
							remoteAddress);
				}
			}
			else if (action == -1)
			{
				System.out.println("SERVICE_REQUEST_ACK_ACTION");
				if (data[20] == 1) 
				{
					LTDataSource ds = LTAsset.getDataSource(Util.bytesToInteger(data, 14));
					if (ds != null) 
						ds.ackComplete();
				}
			}
			else if (action == 2)
			{
				if (data[20] == 1) 
				{
					// The response header is fixed: response id at 14, transfer id at 21, tag at
					// 25, total argument size at 26, and argument bytes from 30 to the end.
					int 
						sresponseId   = Util.bytesToInteger(data, 14),
						transferId    = Util.bytesToInteger(data, 21),
						argSize       = Util.bytesToInteger(data, 26),
						argumentSize  = size - 30;
						
					byte tag          = data[25];
					byte[] argument   = new byte[argumentSize];
					
					Util.memcpy(argument, 0, data, 30, argument.length);
					
					onServiceResponse(
							new LTAddress(data, 8), 
							new LTAddress(data, 2), 
							sresponseId, 
							transferId, 
							argSize, 
							argument,
							port, 
							otherPort, 
							tag, 
							remoteAddress);
				}
			}
			else if (action == -2) 
			{
				if (data[20] == 1) 
				{
					LTDataSource ds = LTAsset.getDataSource(Util.bytesToInteger(data, 14));
					if (ds != null) 
						ds.ackComplete();
				}
			}
		}
		else if (type == 5) 
		{
			// Argument data transfer keyed by the id at 14; chunks start at offset 21.
			if (action == 1) 
			{
				if (data[20] == 1) 
				{
					int arId = Util.bytesToInteger(data, 14);
					LTDataDestination
						dd = LTAsset.getDataDestination(arId);
					
					// With no destination for the id, the chunk is dropped and
					// argumentDataComplete is sent back for that id.
					if (dd != null) 
					{
						// A true result from write submits the request or response task; a
						// destination of any other class is only written.
						if (dd.write(data, 21, size - 21, remoteAddress))
						{
							if (dd instanceof LTServiceRequest) 
							{
								LTServiceRequest sr = (LTServiceRequest)dd;
								ThreadPool.submit(new LTServiceRequestTask(sr, remoteAddress));
							}
							else if (dd instanceof LTServiceResponse) 
								ThreadPool.submit(new LTServiceResponseTask((LTServiceResponse)dd, remoteAddress));
						}
					}
					else 
						LTEncoder.argumentDataComplete(
								port, 
								otherPort, 
								new LTAddress(data, 8), 
								new LTAddress(data, 2), 
								arId, 
								remoteAddress);
				}
			}
			else if (action == -1) 
			{
				if (data[20] == 1) 
				{
					LTDataSource ds = LTAsset.getDataSource(Util.bytesToInteger(data, 14));
					if (ds != null) 
						ds.read(
								new LTAddress(data, 8), 
								new LTAddress(data, 2), 
								remoteAddress);
				}
			}
			else if (action == 2) 
			{
				if (data[20] == 1) 
				{
					LTDataSource ds = LTAsset.getDataSource(Util.bytesToInteger(data, 14));
					if (ds != null) 
						ds.argumentsComplete();
				}
			}
			else if (action == -2) 
			{
				if (data[20] == 1) 
				{
					LTDataDestination dd = LTAsset.getDataDestination(Util.bytesToInteger(data, 14));
					if (dd != null) 
						dd.argumentDataRequest(remoteAddress);
				}
			}
		}
		else if (type == 6) 
		{
			// Stream data: the int at 19 and the byte at 23 go to write with the payload from 24;
			// unknown stream ids are ignored.
			int streamId = Util.bytesToInteger(data, 14);
			LTDataDestination
				dd = LTAsset.getDataDestination(streamId);
			
			if (dd != null) 
			{
				dd.write(
						Util.bytesToInteger(data, 19), 
						data[23], 
						data, 
						24, 
						size - 24);
			}
		}
		else if (type == 7) 
		{
			// Passes the int at 19 and the payload from 23 to the source found under the id at 14.
			LTDataSource ds = LTAsset.getDataSource(Util.bytesToInteger(data, 14));
			if (ds != null) 
				ds.read(
						new LTAddress(data, 8), 
						new LTAddress(data, 2), 
						Util.bytesToInteger(data, 19), 
						data, 
						23, 
						size - 23,
						remoteAddress);
		}
		else if (type == 10) 
		{
			if (action == 1) 
			{
				LTDataDestination dd = LTAsset.getDataDestination(Util.bytesToInteger(data, 14));
				if (dd != null) 
					dd.write(data, 20, size - 20);
			}
		}
		else if (type == 8) 
		{
			if (action == -2) 
			{
				LTDataDestination dd = LTAsset.getDataDestination(Util.bytesToInteger(data, 14));
				if (dd != null) 
					dd.write(
							Util.bytesToInteger(data, 20), 
							data[24], 
							data, 
							25, 
							1400);
			}
			else if (action == 2) 
			{
				if (data[20] == 1) 
				{
					LTDataDestination dd = LTAsset.getDataDestination(Util.bytesToInteger(data, 14));
					System.out.println("STREAM_INCOMPLETE_ACTION %s" + remoteAddress);
					if (dd != null) 
					{
						dd.load();
					}
				}
			}
			else if (action == 1) 
			{
				if (data[20] == 1) 
				{
					// Even when no source exists for the stream id, the completion is still
					// acknowledged through streamCompleteAck.
					int streamId         = Util.bytesToInteger(data, 14);
					LTDataSource ds = LTAsset.getDataSource(streamId);
					Debuger.debug(getClass(), "decode", "STREAM_COMPLETE_ACTION %s", ds);
					if (ds != null) 
					{
						ds.streamComplete(
								new LTAddress(data, 8), 
								new LTAddress(data, 2), 
								remoteAddress);
					}
					else 
						LTEncoder.streamCompleteAck(
								port, 
								otherPort, 
								new LTAddress(data, 8), 
								new LTAddress(data, 2), 
								streamId, 
								remoteAddress);
				}
			}
		}
		else if (type == 1) 
		{
			if (action == -1) 
			{
				if (data[20] == 1) 
				{
					// Developer id at 21, application id at 25, directory bytes from 29 to the
					// end.
					int 
						developerId    = Util.bytesToInteger(data, 21),
						applicationId  = Util.bytesToInteger(data, 25),
						encoding       = size - 29;
					
					byte[] directory   = new byte[encoding];
					
					Util.memcpy(directory, 0, data, 29, directory.length);
					onDirectoryNegotiateAck(port, otherPort, developerId, applicationId, directory, remoteAddress);
				}
			}
			else if (action == -2) 
			{
				if (data[20] == 1) 
				{
					byte[] routeDirectory = new byte[size - 21];
					Util.memcpy(routeDirectory, 0, data, 21, routeDirectory.length);
					onRegisterRequestAck(port, otherPort, routeDirectory, remoteAddress);
				}
			}
		}
		else if (type == 2) 
		{
			if (action == -1) 
			{
				if (data[20] == 1) 
				{
					// Uses data.length, which equals size when the packet came through input.
					byte[] directory = new byte[data.length - 21];
					Util.memcpy(directory, 0, data, 21, directory.length);
					
					onSwitchDockAck(
							port, 
							new LTAddress(data, 2), 
							otherPort, 
							new LTAddress(data, 8), 
							directory,
							remoteAddress);
				}
			}
			else if (action == -2) 
			{
				if (data[20] == 1) 
					onSwitchFindAck(
							port, 
							new LTAddress(data, 2), 
							otherPort, 
							new LTAddress(data, 8), 
							new LTID(data, 21),
							remoteAddress);
			}
			else if (action == -3) {
				if (data[20] == 1) 
					onSwitchKeepaliveAck(System.currentTimeMillis());
			}
		}
		else if (type == 127) 
		{
			// No status check here: byte 20 is passed as the tag and everything after it as
			// arguments.
			byte[] arguments = new byte[size - 21];
			Util.memcpy(arguments, 0, data, 21, arguments.length);
			onEventRaise(
					port, 
					otherPort, 
					Util.bytesToInteger(data, 14), 
					action, 
					data[20], 
					arguments);
		}
		else if (type == 9) 
		{
			if (action == 2) 
			{
				System.out.println("LAN_LINK_NEGOTIATE_ACTION:" + remoteAddress);
				// The 8-byte random at 21 fills the first 8 bytes of a 20-byte buffer and the
				// local LTID fills the other 12. Util.hashCode of that buffer must equal the int
				// at 29 before the acknowledgement is sent; a mismatch sends nothing.
				long rand64 = Util.bytesToLong(data, 21);
				byte[] rand = new byte[20];
				Util.longToBytes(rand64, rand);
				LTID ltid = LTAsset.getLTID();
				ltid.copyTo(rand, 8);
				int hashCode = Util.hashCode(rand);
				int check = Util.bytesToInteger(data, 29);
				if (hashCode == check)
					LTEncoder.lanLinkNegotiateAck(
							port, 
							otherPort, 
							ltid, 
							Util.bytesToInteger(data, 14), 
							remoteAddress);
			}
			else if (action == -2) 
			{
				// Same check on the answer, but against the LTID of the peer found under the id at
				// 14, so it only runs for a known peer.
				LTPeer peer = LTAsset.getLTPeer(Util.bytesToInteger(data, 14));
				if (peer != null) 
				{
					long rand64 = Util.bytesToLong(data, 21);
					byte[] rand = new byte[20];
					Util.longToBytes(rand64, rand);
					peer.getLTID().copyTo(rand, 8);
					int hashCode = Util.hashCode(rand);
					int check = Util.bytesToInteger(data, 29);
					if (hashCode == check)
						peer.lanlinkNegotiateAck(port, otherPort, remoteAddress);
					LTAsset.info("Decoder", "lanLinkNegotiateAck", "remote ltid %s[%s]", peer.getLTID(), LTAsset.getLTID());
				}
			}
			else if (action == 4) 
			{
				onLanLinkBroadcast(port, otherPort, data);
			}
		}
		else 
		{
			// Unknown type: the whole packet is logged as space-separated hex.
			String str = "";
			for (int i = 0; i < size; ++i) 
				str += Integer.toHexString(data[i] & 0xFF) +" ";
			LTAsset.error("Decoder", "decode", "invalid packet %d %d %s", type, size, str);
		}
	}
	
	/**
	 * Handles only action 4 with tag 1 here. It calls closeAll on the response found under the id
	 * and fires event 262145 with the arguments as a string, even when no response is found (then
	 * with a null source). Any other action goes to onEventRaiseExt.
	 */
	private void onEventRaise(T port, T otherPort, int sresponseId, byte action, byte tag, byte[] arguments) 
	{
		if (action == 4) 
		{
			if (tag == 1) 
			{
				LTServiceResponse sr = LTAsset.getServiceResponse(sresponseId);
				if (sr != null) 
					sr.closeAll();					

				Arguments aa = Arguments.create();
				aa.add(new String(arguments));
				LTAsset.fire(262145, sr, aa);
			}
		}
		else 
			onEventRaiseExt(port, otherPort, sresponseId, action, tag, arguments);
	}

	abstract void onEventRaiseExt(T port, T otherPort, int sresponseId, byte action, byte tag, byte[] arguments);

	/**
	 * For a known service, creates and registers a request unless the transfer id already has a
	 * destination. When argumentSize (the declared total) equals the chunk length, the task is
	 * submitted at once. Otherwise a buffer of the full size is allocated and the chunk written,
	 * leaving type-5 packets to fill the rest. An unknown event code gets an action-4 eventRaise
	 * carrying the code, and event 262146 fires locally.
	 */
	void onServiceRequest(
			LTAddress srcAddress, 
			LTID source, 
			LTAddress dstAddress, 
			LTID destination, 
			int transferId, 
			int channelId, 
			int argSize, 
			byte tag, 
			String eventCode, 
			int argumentSize,
			byte[] argument,
			T port, 
			T otherPort,
			SocketAddress remoteAddress) 
	{
		Service sv = LTAsset.getService(eventCode);
		if (sv != null) 
		{
			LTServiceRequest sr = 
				(LTServiceRequest)LTAsset.getDataDestination(transferId);
			// A non-null entry means this transfer was already set up, so no new peer or request
			// is created and only the ack is resent.
			if (sr == null) 
			{
				LTPeer peer = LTAsset.createLTPeer(source, port, otherPort);
				peer.setLTAddress(srcAddress);
				if (remoteAddress != null) 
					peer.setLANSocketAddress(remoteAddress);
				sr = new LTServiceRequest(peer, eventCode, sv, channelId, tag);
				sr.setup(
						otherPort, 
						port, 
						srcAddress, 
						dstAddress, 
						transferId, 
						tag);
				// Registered before the first write so later argument packets carrying this
				// transfer id find it through getDataDestination.
				LTAsset.addDataDestination(sr);
				if (argumentSize == argument.length) 
				{
					sr.setArgument(argument, argument.length, argument.length);
					ThreadPool.submit(new LTServiceRequestTask(sr, remoteAddress));
				}
				else 
				{
					sr.setArgument(new byte[argumentSize], 0, argumentSize);
					sr.write(argument, 0, argument.length, remoteAddress);
				}
			}
			else 
			{
				sr.ack(remoteAddress);
				System.out.println("LTServiceRequest is existed " + transferId);
			}
		}
		else 
		{
			LTEncoder.eventRaise(
					port, 
					dstAddress, 
					otherPort, 
					srcAddress, 
					channelId, 
					(byte) 4, 
					eventCode.getBytes(), 
					remoteAddress);
			
			Arguments aa = Arguments.create();
			aa.add(eventCode);
			LTAsset.fire(262146, null, aa);
		}
	}
	
	/**
	 * Completes a pending response looked up by id: it is set up, registered as a data destination
	 * and filled the same way as request arguments. With no pending response, an already
	 * registered destination is re-acknowledged. Failing that, serviceResponseAck is still sent
	 * for the id.
	 */
	void onServiceResponse(
			LTAddress srcAddress, 
			LTAddress dstAddress, 
			int sresponseId, 
			int transferId, 
			int argSize, 
			byte[] argument, 
			T port, 
			T otherPort,
			byte tag, 
			SocketAddress remoteAddress) 
	{
		LTServiceResponse sr = LTAsset.getServiceResponse(sresponseId);
		if (sr != null) 
		{
			sr.setup(
					otherPort, 
					port, 
					srcAddress, 
					dstAddress, 
					sresponseId, 
					tag);
			
			LTAsset.addDataDestination(sr);
			if (argSize == argument.length) 
			{
				sr.setArgument(argument, argument.length, argument.length);
				ThreadPool.submit(new LTServiceResponseTask(sr, remoteAddress));
			}
			else 
			{
				sr.setArgument(new byte[argSize], 0, argSize);
				sr.write(argument, 0, argument.length, remoteAddress);
			}
		}
		else 
		{
			sr = (LTServiceResponse)LTAsset.getDataDestination(sresponseId);
			if (sr != null) 
				sr.ack(remoteAddress);
			else
				LTEncoder.serviceResponseAck(port, otherPort, srcAddress, dstAddress, sresponseId, remoteAddress);
		}
	}
	
	/**
	 * Hooks implemented per port type; decode calls each with the fields it parsed, and
	 * onLanLinkBroadcast receives the whole raw packet.
	 */
	abstract void onDirectoryNegotiateAck(T port, T otherPort, int developerId, int applicationId, byte[] directory, SocketAddress remoteAddress);
	
	abstract void onLanLinkBroadcast(T port, T otherPort, byte[] data);
	
	abstract void onRegisterRequestAck(T port, T otherPort, byte[] routeDirectory, SocketAddress remoteAddress);
	
	abstract void onSwitchDockAck(
			T port, 
			LTAddress address, 
			T otherPort, 
			LTAddress otherAddress, 
			byte[] onDockingArguments,
			SocketAddress remoteAddress);
	
	abstract void onSwitchFindAck(
			T port, 
			LTAddress address, 
			T otherPort, 
			LTAddress otherAddress, 
			LTID path, 
			SocketAddress remoteAddress);
	
	abstract void onSwitchKeepaliveAck(long responseTime);

}
