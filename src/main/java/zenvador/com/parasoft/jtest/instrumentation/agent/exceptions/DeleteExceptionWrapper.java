/*
 * Wraps a caller-supplied Restlet Representation as the cause of a ResourceException. A handler
 * can then read a ready-made response body back through getRepresentation, alongside the chosen
 * status.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.exceptions;

import zenvador.org.restlet.data.Status;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.ResourceException;

public class DeleteExceptionWrapper extends ResourceException{
	private static final long serialVersionUID = 1L;

	public DeleteExceptionWrapper(Status status, Representation message) {
		super(status, new DeleteException(message));
	}
	
	public static class DeleteException extends Throwable{
		private static final long serialVersionUID = 1L;

		protected final Representation _representation;
		
		/**
		 * Stores the representation exactly as given, so a null is kept and returned unchanged.
		 */
		public DeleteException(Representation jsonRepresentation) {
			_representation = jsonRepresentation;
		}
		
		public Representation getRepresentation(){
			return _representation;
		}
	}

}
