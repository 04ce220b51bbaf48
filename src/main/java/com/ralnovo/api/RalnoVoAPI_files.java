/*
 * Reads file records from the files table and downloads file contents. Records are found by id, by
 * page or by note. The job lookup first fetches the job's notes through the notes endpoint and
 * then files whose note is among them. Downloads stream from either a given address or the
 * file-service address built from an id, into a File or an OutputStream, and the input is closed
 * in every case.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoFile;
import com.ralnovo.RalnoVoFileList;
import com.ralnovo.RalnoVoNoteList;
import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class RalnoVoAPI_files extends RalnoVoAPI_BASE<RalnoVoFile>{

	public RalnoVoAPI_files(RalnoVoAPI api) {
		super(api, "files");
	}

	/**
	 * The GET is sent with an empty parameter map, so the address must already hold everything the
	 * request needs.
	 */
	public void download(String address, File dest) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		InputStream in = getHTTP(address, params);
		try {
			CopyUtils.copy(in, dest);
		}finally {
			in.close();
		}
	}
	public void download(long fileID, File dest) throws Exception {
		String address = api.getFileAddress(fileID);
		download(address, dest);
	}
	
	public void download(String address, OutputStream out) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		InputStream in = getHTTP(address, params);
		try {
			// The content is copied in blocks of 8 KB.
			CopyUtils.copy(in, out, 8*1024);
		}finally {
			in.close();
		}
	}
	public void download(long fileID, OutputStream out) throws Exception {
		String address = api.getFileAddress(fileID);
		download(address, out);
	}
	
	@Override 
	protected void applyGetAllParams(Map<String,String> params) {
		
	}
	
	@Override
	public RalnoVoFileList getPage(int pageID) throws Exception {
		return getPage(pageID, DEFAULT_PAGE);
	}
	
	@Override
	public RalnoVoFileList getPage(int pageID, int count) throws Exception {
		String address = getAddress();
		Map resultMap = getAll(address, pageID, count);
		RalnoVoFileList result = parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
		
		return result;
	}
	
	public RalnoVoFile getFile(long fileID) throws Exception {
		Map<String, String> params = newParams("id = "+fileID, 0,0);
		RalnoVoFileList files =  select(params);
		return files.size()>0?files.get(0):null;
	}
	
	/**
	 * Takes two requests: one for the job's notes, then one for files whose note is among those
	 * ids.
	 */
	public RalnoVoFileList getForJob(long jobID) throws Exception {
		RalnoVoNoteList notes = api.notes.getForJob(jobID);
		return getForNote(notes.toIDArray());
			
	}
	public RalnoVoFileList getForNote(long... noteIDs) throws Exception {
		// With no notes, no file request is sent and an empty list is returned.
		if(noteIDs.length==0) return new RalnoVoFileList();
		Map<String, String> params = newParams("note in ("+ super.toString(noteIDs)+")", 1, DEFAULT_PAGE);
		return select(params);
	}
	
	@Override
	public RalnoVoFileList select(Map<String, String> params) throws Exception {
		String address = getAddress();
		InputStream in = getHTTP(address, params);
		Map resultMap = null;
		try {
			resultMap = SimpleJSONParser.parseObject(in, null);
		}finally {
			in.close();
		}

		RalnoVoFileList result = parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
		return result;
	}

	@Override
	protected RalnoVoFileList parseRalnoVoResponse(StandardRalnoVoResponse response) {
		RalnoVoFileList result = new RalnoVoFileList();
		for(Object o:response.items) {
			result.add(toItem((Map)o));
		}
		return result;
	}

	@Override
	public RalnoVoFile toItem(Map item) {
		RalnoVoFile result = new RalnoVoFile();
		setDeleted(item, result, this.api.parseDate);
		// Overwrites the modified value set from "modified" with the "lastModified" field.
		result.modified = this.api.parseDate.applyAsLong((String)item.get("lastModified"));
		
		// byteCount is required, and a missing value makes the parse throw.
		result.byteCount = Integer.parseInt(item.get("byteCount").toString());
		
		result.name = Nullifier.nullify(item.get("name"));
		result.url = Nullifier.nullify(item.get("url"));
	
		Map note = (Map)item.get("note");
		// The nested note is parsed into the note object that the file already holds, using the
		// same date parser.
		RalnoVoAPI_notes.toRalnoVoNote(note, result.note, this.api.parseDate);

		
		Map type = (Map)item.get("type");
		// Only the type's id is kept.
		if(type!=null) result.type = Long.parseLong(type.get("id").toString());
		
		return result;
	}
	
	
}
