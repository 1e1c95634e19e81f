/*
 * Stand-in for the Bayesian network engine's model, which is far larger than all its callers: a
 * plain replacement that lets the project's code run, not the engine rebuilt. A model file is a
 * properties file, one line a node, "Network.Node = state:probability, state:probability", and
 * "Network.Node.observation = state" for evidence. calculate() checks the evidence of the
 * networks marked as changed and computes nothing else.
 */
package uk.co.weltevik.minerva.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import uk.co.weltevik.minerva.model.extendedbn.ExtendedBN;

public class Model {

	private static final String OBSERVATION = ".observation";

	public static String suppressMessages = "";
	public static boolean checkMonitorsOpen = true;

	public boolean SimulationSettingWarningMessage = true;

	private double simulationEntropyConvergenceTolerance;
	private int simulationNoOfIterations;
	private final ExtendedBNList extendedBNList = new ExtendedBNList();
	private boolean lastPropagationSuccessful = false;

	/**
	 * Reads a model file; fails on an unreadable file, a line without a network name and a
	 * probability that is not a number.
	 */
	public static Model load(String path) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		}
		Map<String, ExtendedBN> networks = new LinkedHashMap<>();
		for (String key : properties.stringPropertyNames()) {
			String value = properties.getProperty(key).trim();
			boolean observation = key.endsWith(OBSERVATION);
			String nodePath = observation ? key.substring(0, key.length() - OBSERVATION.length()) : key;
			int dot = nodePath.indexOf('.');
			if (dot < 1) {
				throw new IOException("No network name in: " + key);
			}
			String network = nodePath.substring(0, dot);
			ExtendedBN ebn = networks.computeIfAbsent(network, ExtendedBN::new);
			String node = nodePath.substring(dot + 1);
			if (observation) {
				ebn.addObservation(node, value);
			} else {
				Map<String, Double> states = new LinkedHashMap<>();
				for (String state : value.split(",")) {
					String[] stateProbability = state.split(":");
					if (stateProbability.length != 2) {
						throw new IOException("Not state:probability in: " + key);
					}
					states.put(stateProbability[0].trim(), Double.valueOf(stateProbability[1].trim()));
				}
				ebn.addNode(node, states);
			}
		}
		Model model = new Model();
		model.extendedBNList.extendedBNs.addAll(networks.values());
		return model;
	}

	public void setSimulationEntropyConvergenceTolerance(double tolerance) {
		simulationEntropyConvergenceTolerance = tolerance;
	}

	public void setSimulationNoOfIterations(int iterations) {
		simulationNoOfIterations = iterations;
	}

	public void clearAllObservations() {
		extendedBNList.extendedBNs.forEach(ExtendedBN::clearObservations);
	}

	public ExtendedBNList getExtendedBNList() {
		return extendedBNList;
	}

	/**
	 * Goes through the networks marked as changed; the propagation is unsuccessful when one of
	 * them holds inconsistent evidence.
	 */
	public void calculate() {
		boolean successful = true;
		for (ExtendedBN ebn : extendedBNList.extendedBNs) {
			successful &= ebn.propagate();
		}
		lastPropagationSuccessful = successful;
	}

	public boolean isLastPropagationSuccessful() {
		return lastPropagationSuccessful;
	}

	public static class ExtendedBNList {

		private final List<ExtendedBN> extendedBNs = new ArrayList<>();

		public List<ExtendedBN> getExtendedBNs() {
			return extendedBNs;
		}

	}

}
