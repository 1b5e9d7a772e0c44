/*
 * Checks Worker with tasks that log their name and thread and then wait on a latch: open latches
 * show the order and the Worker thread, and a held latch shows cancelAll cancelling the queued
 * task before the running one.
 */
package bribefen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WorkerTest {

	private static class Task implements RunCancelable {
		final String name;
		final List<String> log;
		final CountDownLatch release;

		Task(String name, List<String> log, CountDownLatch release) {
			this.name = name;
			this.log = log;
			this.release = release;
		}

		@Override
		public void run() {
			log.add(name + "@" + Thread.currentThread().getName());
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void cancel() {
			log.add(name + " cancelled");
		}
	}

	@Test
	public void tasksRunOneAfterAnotherInTheirOrderOffTheCallersThread() throws Exception {
		List<String> log = new CopyOnWriteArrayList<>();
		// A latch of zero count never blocks, so each task ends at once.
		CountDownLatch open = new CountDownLatch(0);
		Worker worker = new Worker(3);
		worker.doWork(new Task("del1", log, open));
		worker.doWork(new Task("del2", log, open));
		CountDownLatch done = new CountDownLatch(1);
		worker.doWork(new Task("check", log, open) {
			@Override
			public void run() {
				super.run();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("del1@Worker", "del2@Worker", "check@Worker"), log);
		assertNotEquals("Worker", Thread.currentThread().getName());
	}

	@Test
	public void cancelAllDropsTheQueuedTasksAndTellsTheRunningOne() throws Exception {
		List<String> log = new CopyOnWriteArrayList<>();
		CountDownLatch hold = new CountDownLatch(1);
		Worker worker = new Worker(0);
		worker.doWork(new Task("news", log, hold));
		worker.doWork(new Task("pic", log, hold));
		// Waiting for the first log entry makes sure news is running and pic is still queued when
		// cancelAll comes.
		while (log.isEmpty()) {
			Thread.sleep(5);
		}
		worker.cancelAll();
		hold.countDown();
		Thread.sleep(200);
		// pic is cancelled first because cancelAll goes through the queue before the running task;
		// the sleep lets news end after its release.
		assertEquals(List.of("news@Worker", "pic cancelled", "news cancelled"), log);
	}
}
