/*
 * Loads an IFC model from a File or URL. The caller's thread checks the source and starts a
 * background thread, which tells listeners a load begins and reads the bytes; a URL is first
 * downloaded fully into memory, and an .ifczip is read only up to its first entry. The bytes are
 * parsed into a StepModel with progress reports and a Scene is built from it; then, on the event
 * dispatch thread, the old models are cleared or kept, the new node is added and listeners hear
 * fileLoaded. A failure at any step reaches the listeners' loadFailed and an error message
 * instead.
 */
package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.util.filefilter.IfcStepFileFilter;
import com.welvorix.gui.core.util.filefilter.IfcZipFileFilter;
import com.welvorix.j3d.loaders.Scene;
import com.welvorix.loader3d.ifc.IfcLoader;
import com.welvorix.step.core.StepModel;
import com.welvorix.step.parser.StepParser;
import com.welvorix.step.parser.util.ProgressEvent;
import com.welvorix.step.parser.util.StepParserProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Loads IFC files (.ifc STEP text, or .ifczip holding one) from a file or a URL on a background
 * thread; the models and the listeners are changed on the event dispatch thread.
 */
public class IfcLoadManager {

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static IfcLoadManager instance;

	/**
	 * Copy-on-write because the list is walked inside event-dispatch runnables while addListener
	 * may run on another thread; each walk sees the list as it was when the walk began.
	 */
	private final List<LoadManagerListener> listeners = new CopyOnWriteArrayList<LoadManagerListener>();

	public static synchronized IfcLoadManager getInstance() {
		if (instance == null) {
			instance = new IfcLoadManager();
		}
		return instance;
	}

	public void addListener(LoadManagerListener listener) {
		listeners.add(listener);
	}

	public void openLoadFileDialogAndStartLoading() {
		openLoadFileDialogAndStartLoading(true);
	}

	/**
	 * @param replaceModels
	 *            true replaces the loaded models, false adds the file's model to them
	 */
	public void openLoadFileDialogAndStartLoading(boolean replaceModels) {
		List<FileFilter> fileFilters = new ArrayList<FileFilter>();
		fileFilters.add(new IfcStepFileFilter());
		fileFilters.add(new IfcZipFileFilter());
		File file = Kernel.getApplicationController().openLoadFileDialog(fileFilters);
		// A null file means the dialog was cancelled, so nothing loads.
		if (file == null) {
			return;
		}
		// Only errors raised before the worker thread starts land here, such as a missing file;
		// later failures are reported by load.
		try {
			loadFile(file, replaceModels);
		} catch (Exception e) {
			Kernel.getApplicationController().showErrorMessage("Error while loading IFC File!", e);
		}
	}

	/**
	 * Starts loading a File or a URL; a missing file throws at once.
	 */
	public void loadFile(final Object source, final boolean replaceModels) throws IOException {
		// These checks run on the caller's thread, so a bad argument throws to the caller instead
		// of dying on the worker thread.
		if (source instanceof File && !((File) source).isFile()) {
			throw new FileNotFoundException(source.toString());
		} else if (!(source instanceof File || source instanceof URL)) {
			throw new IllegalArgumentException("Neither a file nor a URL: " + source);
		}
		// Parsing and geometry building run off the event dispatch thread so the interface keeps
		// responding meanwhile.
		new Thread(new Runnable() {

			@Override
			public void run() {
				load(source, replaceModels);
			}
		}, "IFC loader").start();
	}

	private void load(final Object source, final boolean replaceModels) {
		try {
			// invokeAndWait makes every willLoadFile call finish before any byte is read.
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					for (LoadManagerListener listener : listeners) {
						listener.willLoadFile(source);
					}
				}
			});
			// For a URL the name is the last segment of its path, e.g. /models/house.ifczip gives
			// house.ifczip; this name chooses zip handling and labels the model node.
			final String name = source instanceof File ? ((File) source).getName()
					: new File(((URL) source).getPath()).getName();
			InputStream in = source instanceof File ? new FileInputStream((File) source) : download((URL) source);
			final StepModel model;
			try {
				// Zip handling is chosen by the name, not the contents; getNextEntry positions the
				// stream at the first entry, so any further entries are never read.
				if (new IfcZipFileFilter().accept(new File(name))) {
					in = new ZipInputStream(in);
					if (((ZipInputStream) in).getNextEntry() == null) {
						throw new IOException("The IFCZIP file holds no IFC file");
					}
				}
				model = StepParser.parse(in, new StepParserProgressListener() {

					@Override
					public void progressActionPerformed(ProgressEvent e) {
						Kernel.getApplicationController().fireProgressBarUpdated(e.getCurrentState(), e.getMessage());
					}
				});
			} finally {
				// Closes the outermost stream, the zip wrapper when there is one, even when
				// parsing fails.
				in.close();
			}
			// A state of -1 is sent while geometry is built, after the parser's own progress
			// states.
			Kernel.getApplicationController().fireProgressBarUpdated(-1, "creating 3D geometry...");
			final Scene scene = IfcLoader.load(model);
			// Clearing comes before adding when replacing, so afterwards the new node is the only
			// model.
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					if (replaceModels) {
						Kernel.getApplicationController().clearModels();
					}
					Kernel.getApplicationModelRoot().addNode(new ApplicationModelNode(name, model, scene));
					Kernel.getApplicationController().fireLoadScene(scene);
					// Only a local file moves the current directory, to that file's parent folder.
					if (source instanceof File) {
						Kernel.getApplicationController().setCurrentDirectory(((File) source).getAbsoluteFile().getParentFile());
					}
					for (LoadManagerListener listener : listeners) {
						listener.fileLoaded(source);
					}
				}
			});
		} catch (Exception e) {
			// invokeAndWait wraps an exception thrown inside its runnable in
			// InvocationTargetException, so the cause is reported rather than the wrapper.
			final Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					for (LoadManagerListener listener : listeners) {
						listener.loadFailed(source, error);
					}
					Kernel.getApplicationController().showErrorMessage("Error while loading IFC File!", error);
				}
			});
		}
	}

	/**
	 * Reads the whole response into memory, reporting the byte count after each chunk, then
	 * returns a stream over that copy; the connection is closed before parsing starts.
	 */
	private static InputStream download(URL url) throws IOException {
		InputStream in = url.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			// The loop stops once read returns no more bytes, which is -1 at the end of the
			// stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				// The reported size is cumulative, e.g. 8192, then 16384, for a large download.
				Kernel.getApplicationController().fireCurrentFileSizeUpdate(out.size());
			}
		} finally {
			in.close();
		}
		Kernel.getApplicationController().fireDownloadFinished();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
