/*
 * Keeps one process-wide manager that builds download task records, answers task queries from the
 * local task database, and forwards start, pause and remove calls to a download service bound over
 * AIDL. initialize() creates the single instance from D.app() and registers it with D.Ext, and the
 * constructor starts the binding at once. Until onServiceConnected sets the service proxy, start()
 * holds tasks in pendingTasks and the connection hands them over on arrival. On disconnect the
 * proxy is cleared again, and tasks with status 1 are marked failed in the database, with one
 * broadcast for each. TaskBuilder fills defaults and derives each task id from an MD5 hash of url,
 * path and file name.
 */
package com.melsanor.tdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.database.TaskManager;
import com.melsanor.tdownload.entitys.Dtask;
import com.melsanor.tdownload.service.DownLoadManagerService;
import com.melsanor.tdownload.util.ExecutorProvider;
import com.melsanor.tdownload.util.Md5Digest;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * the DownloadManagerImpl is Java Singleton
 */

public class DownloadManagerImpl implements TDownloadManager {

  /**
   * LOCK guards creation in initialize(), and instance is volatile so the unlocked first check
   * sees a fully constructed object.
   */
  private static final Object LOCK = new Object();
  private static volatile DownloadManagerImpl instance;
  private Context context;
  private ExecutorProvider executors;
  private TaskManager taskDb = null;
  /**
   * Thread-safe queue of tasks started while no service is bound; drained by onServiceConnected
   * and trimmed by pause, remove and removeAll.
   */
  private Queue<Dtask> pendingTasks = null;
  /**
   * The AIDL proxy; null means not bound, and each control method branches on it.
   */
  private IDownloadManagerAidl service = null;
  private DownloadServiceConnection connection = new DownloadServiceConnection();

  /**
   * Only initialize() calls this, and it binds immediately, so the service may connect at any
   * point after construction.
   */
  private DownloadManagerImpl(Context context) {
    this.context = context;
    this.executors = ExecutorProvider.getInstance();
    this.taskDb = TaskManager.getInstance(this.context);
    this.pendingTasks = new LinkedBlockingQueue<Dtask>();
    this.bindService();
  }

  /**
   * binding to Service (DownLoadManagerService.class)
   */
  private void bindService() {
    Intent intent = new Intent(context, DownLoadManagerService.class);
    intent.setAction("com.melsanor.tdownload.service.downLoadmanager");
    // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later through
    // the callbacks of connection.
    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Hands over every task queued by start() before connection once the binding completes.
   */
  class DownloadServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.e("[melsanor-D]", "onServiceConnected");
      DownloadManagerImpl.this.service = IDownloadManagerAidl.Stub.asInterface(service);
      // Queued tasks are sent with addTask, not startTask as in start() when already bound. Each
      // leaves the queue even when the remote call fails, so it is never resent on a later
      // reconnect.
      Dtask queued;
      while ((queued = pendingTasks.poll()) != null) {
        try {
          DownloadManagerImpl.this.service.addTask(queued);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.e("[melsanor-D]", "onServiceDisconnected");
      // Clearing the reference makes the next start() queue its task and rebind, while pause,
      // remove and removeAll only touch that queue until the service is bound again.
      DownloadManagerImpl.this.service = null;
      // first set all 'running' task to 'faile' in the database
      for (Dtask task : getAllTask()) {
        // Only status 1 rows are rewritten; their end time becomes the moment of disconnect.
        if (task.getStatus() == 1) {
          Log.i("[melsanor-D]", "*********Failed********");
          task.setEndtime(System.currentTimeMillis());
          task.setStatus(TaskMode.Status.FAILE.getValue());
          taskDb.updateTask(task);

          // One broadcast is sent per failed task, carrying that task's action string so receivers
          // can match it.
          Intent send = new Intent("update_all");
          send.putExtra("action", task.getAction());
          context.sendBroadcast(send);
        }
      }
    }
  }
  public static void initialize() {
      if (null == instance) {
          synchronized (LOCK) {
              if (null == instance) {
                  instance = new DownloadManagerImpl(D.app());
              }
          }
      }
      // This runs on every call, not only the first, so repeated calls register the same instance
      // again.
      D.Ext.setTDownloadManager(instance);
  }
  @Override
  public Executor getExecutor() {
    return executors.newExecutor();
  }

  @Override
  public Builder builder() {
    // Each call returns a new builder holding its own new Dtask; the manager is passed so runTask
    // can call start.
    return new TaskBuilder(this);
  }

  @Override
  public List<Dtask> getAllTask() {
    return taskDb.getAllTasks();
  }

  @Override
  public List<Dtask> getAllTaskByUrl(String url) {
    return taskDb.getTasksByUrl(url);
  }

  @Override
  public List<Dtask> getAllTaskByUrlandStatus(String url, TaskMode.Status status) {
    return taskDb.getTasksByUrlAndStatus(url, status.getValue());
  }

  @Override
  public List<Dtask> getAllTaskByPackageName(String name) {
    // A null or empty name returns null rather than a list, so callers must check for null.
    return ((name != null) && (!name.isEmpty()) ? taskDb.getTasksByPackage(name) : null);
  }

  @Override
  public List<Dtask> getTaskByStatusList(TaskMode.Status status) {
    return taskDb.getTasksByStatus(status.getValue());
  }

  @Override
  public Dtask getTaskById(String taskId) {
    return taskDb.getTaskById(taskId);
  }

  @Override
  public Dtask getTaskByUrlandFile(String url, String filepath, String filename) {
    return taskDb.getTaskByUrlAndPath(url, filepath, filename);
  }

  @Override
  public void start(Dtask task) {
    try {
      // No binding yet: queue the task and rebind; onServiceConnected submits it.
      if (service == null) {
        pendingTasks.offer(task);
        bindService();
      } else {
        service.startTask(task);
      }
    } catch (RemoteException e1) {
      // A failed remote call is only logged; the task is neither queued nor tried again.
      e1.printStackTrace();
    }
  }

  @Override
  public void pause(Dtask task) {
    try {
      // While the service is not bound, only drops the task from the queue.
      if (service == null) {
        pendingTasks.remove(task);
        return;
      }
      service.pauseTask(task);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void remove(Dtask task) {
    try {
      if (service == null) {
        pendingTasks.remove(task);
        return;
      }
      service.removeTask(task);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void removeAll() {
    try {
      if (service == null) {
        pendingTasks.clear();
        return;
      }
      service.removeAllTask("");
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void cleanAll() {
    // Status 0, 1 and 3 lose only the file at cachepath, status 2 loses the file at
    // filepath/filename, and any other status keeps its files.
    for (Dtask task : taskDb.getAllTasks()) {
      switch (task.getStatus()) {
        // delete the temporary cache file
        case 0:
        case 1:
        case 3:
          File cacheFile = new File(task.getCachepath());
          if (cacheFile.exists())
            cacheFile.delete();
          break;
        // delete the downloaded file
        case 2:
          // The path is joined the same way build() joins it, for example "<storage>/TF" plus
          // separator plus "tf.file".
          File file = new File(task.getFilepath() + File.separator + task.getFilename());
          if (file.exists())
            file.delete();
          break;
        default:
          break;
      }
    }
    // Rows are deleted afterwards whatever happened to the files, since the results of exists and
    // delete never stop the loop.
    taskDb.deleteAllTasks();
  }

  public class TaskBuilder implements Builder {
    Dtask task;
    TDownloadManager manager;
      public TaskBuilder(TDownloadManager mgr) {
      this.manager = mgr;
      // One Dtask per builder: every with or set call changes it and build returns that same
      // object, so building twice gives the same instance.
      this.task = new Dtask();
      this.task.setStarttime(System.currentTimeMillis());
      this.task.setPackagename(context.getPackageName());
    }

    public TaskBuilder withUrl(String url) {
      this.task.setUrl(url);
      return this;
    }

    public TaskBuilder withCondition(TaskMode.Condition condition) {
      this.task.setCondition(condition.getValue());
      return this;
    }

    public TaskBuilder withRoaming(TaskMode.Action action) {
      this.task.setRoaming(action.getValue());
      return this;
    }

    public TaskBuilder withFilepath(String filePath) {
      this.task.setFilepath(filePath);
      return this;
    }

    public TaskBuilder withFilename(String fileName) {
      this.task.setFilename(fileName);
      return this;
    }

    public TaskBuilder withTitle(String title) {
      this.task.setTitle(title);
      return this;
    }

    public TaskBuilder withShowui(TaskMode.Action action) {
      this.task.setShowui(action.getValue());
      return this;
    }

    public TaskBuilder withCachepath(String cachePath) {
      this.task.setCachepath(cachePath);
      return this;
    }

    public TaskBuilder withAction(String action) {
      this.task.setAction(action);
      return this;
    }

    /**
     * The Builder setters delegate to the with methods, which return TaskBuilder itself so chained
     * calls keep the concrete type.
     */
    @Override
    public Builder setUrl(String url) {
      return withUrl(url);
    }

    @Override
    public Builder setCondition(TaskMode.Condition condition) {
      return withCondition(condition);
    }

    @Override
    public Builder setRoaming(TaskMode.Action action) {
      return withRoaming(action);
    }

    @Override
    public Builder setFilepath(String filePath) {
      return withFilepath(filePath);
    }

    @Override
    public Builder setFilename(String fileName) {
      return withFilename(fileName);
    }

    @Override
    public Builder setTitle(String title) {
      return withTitle(title);
    }

    @Override
    public Builder setShowui(TaskMode.Action action) {
      return withShowui(action);
    }

    @Override
    public Builder setCachepath(String cachePath) {
      return withCachepath(cachePath);
    }

    @Override
    public Builder setAction(String action) {
        return withAction(action);
    }

    @Override
    public Dtask build() {
      // The url is the only required field; every other field below gets a default when null or
      // empty.
      if ((this.task.getUrl() == null) || (this.task.getUrl().isEmpty()))
        throw new RuntimeException("[DownLoadManager]Put a Task must be set Url !");
      if ((this.task.getFilepath() == null) || (this.task.getFilepath().isEmpty())) {
        this.task.setFilepath(Environment.getExternalStorageDirectory().toString() + File.separator + "TF");
      }
      if ((this.task.getFilename() == null) || (this.task.getFilename().isEmpty())) {
        this.task.setFilename("tf.file");
      }
      if ((this.task.getCachepath() == null) || (this.task.getCachepath().isEmpty())) {
        // The cache default is derived after the path and name defaults, so an empty builder with
        // a url gets "<storage>/TF/tf.file.tmp".
        this.task.setCachepath(task.getFilepath() + File.separator + task.getFilename() + ".tmp");
      }
      if ((this.task.getAction() == null) || (this.task.getAction().isEmpty())) {
         this.task.setAction("TF_ACTION");
      }
      // The parts are joined with no separator before hashing, so the same url and destination
      // always give the same id, and "ab"+"c" hashes like "a"+"bc".
      String id = Md5Digest.getInstance().hash(this.task.getUrl() + this.task.getFilepath() + this.task.getFilename());
      this.task.setId(id);
      return this.task;
    }

    @Override
    public Dtask runTask() {
      // build() runs first and throws when no url is set; start then queues the task or passes it
      // to the service.
      manager.start(this.build());
      return this.task;
    }
  }
}
