/*
 * Stand-in for the Bayesian network engine's network: the engine is not rebuilt (see Model). It
 * holds the nodes' state probabilities and the evidence, and checks the evidence when it has been
 * marked as changed.
 */
package uk.co.weltevik.minerva.model.extendedbn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.weltevik.minerva.util.model.NameDescription;

public class ExtendedBN {

	private final String name;
	private final Map<String, Map<String, Double>> nodes = new HashMap<>();
	private final Map<String, String> observations = new HashMap<>();
	private final List<NameDescription> modificationLog = new ArrayList<>();
	private int calculatedLogSize = 0;

	public ExtendedBN(String name) {
		this.name = name;
	}

	public void addModificationLogItem(NameDescription item) {
		modificationLog.add(item);
	}

	public void addNode(String node, Map<String, Double> stateProbabilities) {
		nodes.put(node, stateProbabilities);
	}

	public void addObservation(String node, String state) {
		observations.put(node, state);
	}

	public void clearObservations() {
		observations.clear();
	}

	/**
	 * When a modification has been logged since the last calculation, prints to System.err each
	 * piece of evidence on a state that its node lacks or gives probability 0. Returns whether
	 * there was none.
	 */
	public boolean propagate() {
		boolean consistent = true;
		if (modificationLog.size() > calculatedLogSize) {
			for (Map.Entry<String, String> observation : observations.entrySet()) {
				Map<String, Double> states = nodes.get(observation.getKey());
				Double probability = states == null ? null : states.get(observation.getValue());
				if (probability == null || probability == 0) {
					System.err.println("Inconsistent evidence in " + name + ": " + observation.getKey() + " = "
							+ observation.getValue());
					consistent = false;
				}
			}
			calculatedLogSize = modificationLog.size();
		}
		return consistent;
	}

}
