/*
 * Answers GET on /metadata by sending the metadata file from ServiceCore as a binary attachment,
 * named after the file and carrying its size in bytes.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import zenvador.com.parasoft.jtest.instrumentation.util.MetadataFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.restlet.data.Disposition;
import zenvador.org.restlet.data.MediaType;
import zenvador.org.restlet.representation.FileRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Get;

public class MetadataResource extends AbstractServiceResource {
   public static final String URL = "/metadata";

   @Get("application/octet-stream")
   public Representation metadata() {
	  MetadataFile metadata = _core.getMetadata();
      RuntimeLogger.debug("Sending metadata: " + metadata.file.getName() + " bytes: " + metadata.file.length());

	  FileRepresentation response = new FileRepresentation(metadata.file, MediaType.APPLICATION_OCTET_STREAM);

      Disposition disposition = new Disposition();
      disposition.setFilename(metadata.file.getName());
      disposition.setSize(metadata.file.length());
      disposition.setType(Disposition.TYPE_ATTACHMENT);
      response.setDisposition(disposition);      
      // The file is deleted after the response is released, so each file object from getMetadata
      // can be downloaded only once.
      response.setAutoDeleting(true);
      return response;
   }
}
